/*
 * Lists the movies now showing in the selected city below the shared banner header. It reloads on
 * resume when empty or when the app-wide showing-movie flag is set, and on pull-to-refresh.
 * refreshShowingMovie also reloads, clearing the list first. A movie tap opens the cinemas showing
 * that movie, and a banner tap opens a web view.
 */
package com.brivezo.ui;

import android.app.Activity;

import com.brivezo.adapter.AdapterMovie;
import com.brivezo.app.MovieApp;
import com.brivezo.improver.prl.ListViewHelper;
import com.brivezo.improver.prl.PRListView;
import com.brivezo.model.Banner;
import com.brivezo.model.movie.Movie;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;

import java.util.List;

/**
 * 正在上映的电影列表.
 */
public class FragmentShowingMovie extends FragmentMovieBase {

	@Override
	protected AdapterMovie initMovieAdapter(Activity activity) {
		// Passes true, where FragmentComingMovie passes false.
		return new AdapterMovie(activity, true);
	}

	/**
	 * 刷新正在上映
	 */
	public void refreshShowingMovie(){
		// Clearing first stops old rows from showing while the new list loads; lv must already
		// exist, so this works only after onCreateView.
		mAdapter.clearData();
		lv.showLoadingProgress();
		loadMovies();
	}

	/**
	 * Loads the movies showing in the selected city into mAdapter.
	 */
	private void loadMovies() {
		Query.MovieQuery.queryMovieInCity(mContext, MovieApp.getSelectedCityId(), new SimpleRespondListener<List<Movie>>() {

			private void showMovies(List<Movie> movies){
				ListViewHelper.handleResult(mContext, lv, mAdapter, movies);
			}

			@Override
			public void onSuccess(List<Movie> result) {
				showMovies(result);
			}

			@Override
			public void onFailure(int errorCode, String errorMsg, HttpResult result) {
				// Every failure passes null, whatever the network state, unlike the coming list.
				showMovies(null);
			}
		});
	}

	@Override
	public void onClickBanner(Banner banner) {
		ActivityCtrl.gotoWebView(mContext, banner.getTitle(), banner.getTargetUrl());
	}

	@Override
	public void onClickMovie(Movie movie) {
		ActivityCtrl.gotoMovieCinemas(mContext, movie);
	}

	@Override
	public void onRefreshListData() {
		loadMovies();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before loading, so one flag set leads to a single reload.
		if(mAdapter.isEmpty() || MovieApp.sRefreshMovieInCity){
			MovieApp.sRefreshMovieInCity = false;
			mAdapter.clearData();
			lv.showLoadingProgress();
			loadMovies();
		}
	}

	@Override
	protected void settingPRListView(PRListView lv) {
		lv.setLoadingTip("\u6b63\u5728\u67e5\u8be2\u4e0a\u6620\u7684\u5f71\u7247\uff0c\u8bf7\u7a0d\u5019...");
		lv.setNoDataTip("\u4eb2\uff0c\u76ee\u524d\u8fd8\u6ca1\u83b7\u53d6\u5230\u6b63\u5728\u4e0a\u6620\u7684\u5f71\u7247\n\u8bf7\u60a8\u4e0b\u62c9\u5237\u65b0\u8bd5\u8bd5\u5427\uff5e");
	}
}
