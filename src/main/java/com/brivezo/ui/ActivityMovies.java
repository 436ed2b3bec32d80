/*
 * Lists the movies showing in the currently selected city in a pull-to-refresh list. A tapped row
 * or the adapter's movie callback opens the cinemas for that movie. The list loads on resume while
 * the adapter is empty, and again on each pull-down refresh. Success and failure both go through
 * ListViewHelper.handleResult, with null data on failure.
 */
package com.brivezo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.brivezo.adapter.AdapterMovie;
import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.app.MovieApp;
import com.brivezo.improver.prl.IOnRefreshListener;
import com.brivezo.improver.prl.ListViewHelper;
import com.brivezo.improver.prl.PRListView;
import com.brivezo.model.movie.Movie;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.xingheng.R;

import java.util.List;

/**
 * 影片列表
 */
public class ActivityMovies extends ActivityBaseCommonTitle implements AdapterView.OnItemClickListener, AdapterMovie.IAdapterMovieListener, IOnRefreshListener {
	
	PRListView listView;
	AdapterMovie adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_simple_pr_list);
		
		adapter = new AdapterMovie(mContext, true);
		adapter.setIAdapterMovieListener(this);
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Loading only while empty keeps the list when returning from another screen.
		if(adapter.isEmpty()) {
			listView.showLoadingProgress();
			loadMovies();
		}
	}
	
	private void initViews() {
		listView = (PRListView) findViewById(R.id.lv);
		listView.setAdapter(adapter);
		listView.setLoadingTip("正在查询上映的影片，请稍候...");
		listView.setNoDataTip("亲，目前还没获取到上映的影片\n请您下拉刷新试试吧～");
		
		listView.setOnItemClickListener(this);
		listView.setIOnRefreshListener(this);
	}
	
	private void loadMovies() {
		// The city is read on every load, so a refresh uses the latest selection.
		String cityId = MovieApp.getSelectedCityId();
		
		Query.MovieQuery.queryMovieInCity(mContext, cityId, new SimpleRespondListener<List<Movie>>() {
			@Override
			public void onFailure(int errCode, String errMsg, HttpResult sourceResult) {
				showResult(null);
			}
			@Override
			public void onSuccess(List<Movie> data) {
				 showResult(data);
			}
			
			// Both outcomes share this method, so handleResult decides between list and no-data
			// tip.
			private void showResult(List<Movie> data) {
				ListViewHelper.handleResult(mContext, listView, adapter, data);
			}
		});
	}

	@Override
	public void loadMore() {
		// no load more
	}

	@Override
	public void onRefresh() {
		loadMovies();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions count header rows, so they are subtracted first; with one header, tapped
		// position 3 becomes adapter item 2.
		position = position - listView.getHeaderViewsCount();
		Movie movie = adapter.getItem(position);
		
		ActivityCtrl.gotoMovieCinemas(mContext, movie);
	}

	@Override
	public void onClickMovie(Movie movie) {
		ActivityCtrl.gotoMovieCinemas(mContext, movie);
	}
}
