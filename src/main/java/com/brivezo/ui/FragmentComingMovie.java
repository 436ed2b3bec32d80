/*
 * Lists the movies coming soon in the selected city below the banner header from
 * FragmentMovieBase. It loads on resume while its adapter is empty, and again on pull-to-refresh.
 * Cached data is shown only when there is no network, and a failure while offline shows a toast
 * and keeps the current rows. A movie tap opens movie details, and a banner tap opens a web view.
 */
package com.brivezo.ui;

import android.app.Activity;

import com.brivezo.adapter.AdapterMovie;
import com.brivezo.app.MovieApp;
import com.brivezo.improver.prl.ListViewHelper;
import com.brivezo.improver.prl.PRListView;
import com.brivezo.model.Banner;
import com.brivezo.model.movie.Movie;
import com.brivezo.net.core.NetworkManager;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.xingheng.R;

import java.util.List;

/**
 * 即将上映的电影列表.
 */
public class FragmentComingMovie extends FragmentMovieBase {

	@Override
	protected AdapterMovie initMovieAdapter(Activity activity) {
		// Passes false, where FragmentShowingMovie passes true.
		return new AdapterMovie(activity, false);
	}

	/**
	 * Loads the coming list for the selected city into mAdapter.
	 */
	private void loadMovies() {
		Query.MovieQuery.queryComming(mContext, MovieApp.getSelectedCityId(), new SimpleRespondListener<List<Movie>>() {

			private void showMovies(List<Movie> movies){
				ListViewHelper.handleResult(mContext, lv, mAdapter, movies);
			}

			@Override
			public void onFetchCache(List<Movie> data) {
				// Cache is shown only offline; when online, the list waits for the fresh result in
				// onSuccess.
				if(!NetworkManager.isNetworkAvailable(mContext)){
					showMovies(data);
				}
			}

			@Override
			public void onSuccess(List<Movie> result) {
				showMovies(result);
			}

			@Override
			public void onFailure(int errorCode, String errorMsg, HttpResult result) {
				// A failure while online empties the list; offline, the current rows stay and only
				// a toast appears.
				if(NetworkManager.isNetworkAvailable(mContext)){
					showMovies(null);
				}else{
					toastShort(R.string.msg_network_disabled);
				}
			}
		});
	}

	@Override
	public void onClickBanner(Banner banner) {
		ActivityCtrl.gotoWebView(mContext, banner.getTitle(), banner.getTargetUrl());
	}

	@Override
	public void onClickMovie(Movie movie) {
		ActivityCtrl.gotoMovieDetail(mContext, movie);
	}

	@Override
	public void onRefreshListData() {
		loadMovies();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loads only while nothing is shown; later updates come from pull-to-refresh.
		if(mAdapter.isEmpty()){
			lv.showLoadingProgress();
			loadMovies();
		}
	}

	@Override
	protected void settingPRListView(PRListView lv) {
		lv.setLoadingTip("\u6b63\u5728\u67e5\u8be2\u5373\u5c06\u4e0a\u6620\u7684\u5f71\u7247\uff0c\u8bf7\u7a0d\u5019...");
		lv.setNoDataTip("\u4eb2\uff0c\u76ee\u524d\u8fd8\u6ca1\u83b7\u53d6\u7684\u5373\u5c06\u4e0a\u6620\u7684\u5f71\u7247\u5217\u8868\n\u8bf7\u60a8\u4e0b\u62c9\u5237\u65b0\u8bd5\u8bd5\u5427\uff5e");
	}
}
