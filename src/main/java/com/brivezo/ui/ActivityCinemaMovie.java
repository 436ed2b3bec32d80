/*
 * Lists the movies showing at one cinema in a pull-to-refresh list. onResume reads the cinema from
 * the intent, loads only while the adapter is empty, and fills the header. A pull reloads through
 * onRefresh, and tapping a movie opens its showings for this movie and cinema. The adapter is
 * created in onCreate before initViews, because initViews attaches it to the list.
 */
package com.brivezo.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.brivezo.adapter.AdapterMovie;
import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.improver.prl.IOnRefreshListener;
import com.brivezo.improver.prl.ListViewHelper;
import com.brivezo.improver.prl.PRListView;
import com.brivezo.model.Cinema;
import com.brivezo.model.movie.Movie;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.xingheng.R;

import java.util.List;

/**
 * 影院上映影片界面
 * 
 */
public class ActivityCinemaMovie extends ActivityBaseCommonTitle implements AdapterMovie.IAdapterMovieListener, IOnRefreshListener {

	private TextView cinemaNameView;
	private TextView addressView;

	PRListView movieList;
	AdapterMovie adapter;
	
	private Cinema cinema;

	private void initViews() {
		cinemaNameView = (TextView) findViewById(R.id.tv_cinema_name);
		addressView = (TextView) findViewById(R.id.tv_cinema_address);
		movieList = (PRListView) findViewById(R.id.lv);
		movieList.setAdapter(adapter);
		movieList.setLoadingTip("正在查询上映的影片，请稍候...");
		movieList.setNoDataTip("亲，还没获取到影院上映的影片列表\n下拉刷新试试吧～");
		movieList.setIOnRefreshListener(this);
	}

	private void fillCinemaInfo() {
		setTitleText(cinema.getCinemaName());
		cinemaNameView.setText(cinema.getCinemaName());
		addressView.setText(cinema.getAddress());
	}
	
	private void loadMovies() {
		// Success and failure both go through handleResult. Failure passes null data, and the
		// server message is not shown.
		Query.MovieQuery.queryMovieInCinema(mContext, cinema.getCinemaId(), new SimpleRespondListener<List<Movie>>() {
			@Override
			public void onSuccess(List<Movie> movies) {
				showMovies(movies);
			}
			@Override
			public void onFailure(int errorCode, String msg, HttpResult result) {
				showMovies(null);
			}
			
			private void showMovies(List<Movie> data) {
				ListViewHelper.handleResult(mContext, movieList, adapter, data);
			}
		});
	}
	
	/**
	 * No paging: one request returns the whole list.
	 */
	@Override
	public void loadMore() {
		//do nothing.
	}

	@Override
	public void onClickMovie(Movie movie) {
		ActivityCtrl.gotoPlans(mContext, movie, cinema);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_cinema_movie);
		
		// The adapter must exist before initViews, which sets it on the list.
		adapter = new AdapterMovie(mContext, true);
		adapter.setIAdapterMovieListener(this);
		initViews();
	}

	@Override
	public void onRefresh() {
		loadMovies();
	}

	@Override
	protected void onResume() {
		super.onResume();

		cinema = (Cinema) getIntent().getSerializableExtra("extra_data");
		
		// Loads only when the list is empty, so returning to this screen keeps the shown movies
		// while the cinema and header are refreshed.
		if (adapter.isEmpty()) {
			movieList.showLoadingProgress();
			loadMovies();
		}
		fillCinemaInfo();
	}
}
