/*
 * Shows a pull-to-refresh list of the selected city's cinemas, or only the cinemas showing one
 * movie when a movie is passed in the arguments, with a footer button that opens city selection.
 * onCreate reads the arguments and builds the adapter, and onCreateView wires the title bar and
 * the list. onResume starts a load when the list is empty or the app-wide cinema flag is set.
 * loadCinemas queries the server and, when the user's location is known, adds each cinema's
 * distance before handing the list to showCinemas. A cinema tap goes first to an attached activity
 * listener that may consume it; otherwise it opens cinema details or the movie's showtimes.
 */
package com.brivezo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivezo.adapter.AdapterCinema;
import com.brivezo.app.FragmentBase;
import com.brivezo.app.MovieApp;
import com.brivezo.app.TitleLayout;
import com.brivezo.improver.prl.IOnRefreshListener;
import com.brivezo.improver.prl.ListViewHelper;
import com.brivezo.improver.prl.PRListView;
import com.brivezo.lib.map.GeoPoint;
import com.brivezo.lib.map.LocationUtils;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.model.Cinema;
import com.brivezo.model.movie.Movie;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.xingheng.R;

import java.util.List;

/**
 * 影院列表.
 */
public class FragmentCinemas extends FragmentBase implements AdapterCinema.IAdapterCinemaListener, IOnRefreshListener {

	/**
	 * Argument key for a serialized Movie; when present, the list is limited to that movie and
	 * taps lead to its showtimes.
	 */
	public static final String KEY_MOVIE = "key_movie";

	/**
	 * Argument key for a boolean; when it is missing, the title bar hides its back button.
	 */
	public static final String KEY_SHOW_BACK_BUTTON = "key_show_back_button";

	private PRListView listView;
	private AdapterCinema adapter;
	/**
	 * Kept as a field so showCinemas and onResume can toggle the footer built in createFooterView.
	 */
	private View footerView;
	private Movie movie;

	protected TitleLayout layTitleBar;
	private boolean showBackButton;

	/**
	 * Works only after onCreateView, because layTitleBar is assigned in initView.
	 */
	public void setTitle(String title){
		layTitleBar.setTitle(title);
	}

	/**
	 * 创建底部选城市的button.
	 */
	private View createFooterView(){
		footerView = ViewUtil.inflate(mContext, R.layout.footer_cinemas);
		footerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityCtrl.gotoSimple(mContext, ActivityChooseCity.class);
			}
		});
		return footerView;
	}

	/**
	 * The footer's visibility is read from the adapter after handleResult has run, so the city
	 * button shows only when the adapter holds at least one cinema.
	 */
	final void showCinemas(List<Cinema> cinemas) {
		ListViewHelper.handleResult(mContext, listView, adapter, cinemas);
		if(adapter.isEmpty()){
			footerView.setVisibility(View.GONE);
		}else{
			footerView.setVisibility(View.VISIBLE);
		}
	}

	private void loadCinemas(){
		SimpleRespondListener<List<Cinema>> callback = new SimpleRespondListener<List<Cinema>>() {

			@Override
			public void onSuccess(List<Cinema> result) {
				//计算影院距离
				GeoPoint userLocation = MapLocationManager.getLocationPoint(mContext);
				// With no known location, distances stay unset instead of being measured from a
				// null point.
				if(userLocation != null){
					int size = CollectionUtil.size(result);
					for(int i = 0; i < size; i++){
						Cinema cinema = result.get(i);
						// Distance from the user to the cinema's GCJ coordinates, stored on the
						// cinema in metres.
						cinema.setDistanceMetres(LocationUtils.getDistanceMeter(userLocation, cinema.getCinemaGeoPointGcj()));
					}
				}
				showCinemas(result);
			}

			@Override
			public void onFailure(int errorCode, String errorMsg, HttpResult result) {
				// The error code and message are not used; showCinemas gets a null list.
				showCinemas(null);
			}
		};
		// Opened for a movie, the list holds only the cinemas showing it.
		if(movie == null){
			Query.CinemaQuery.queryCinemas(mContext, MovieApp.getSelectedCityId(), callback);
		}else{
			Query.CinemaQuery.queryCinemas(mContext, MovieApp.getSelectedCityId(), movie.getMovieId(), callback);
		}
	}

	/**
	 * Assigns layTitleBar, listView and footerView, which onResume, showCinemas and setTitle all
	 * rely on.
	 */
	protected void initView(View rootView) {
		// 初始化标题栏
		layTitleBar = (TitleLayout) rootView.findViewById(R.id.lay_title_bar);
		if(showBackButton){
			layTitleBar.showBackButton();
		}else{
			layTitleBar.hideBackButton();
		}
		layTitleBar.setTitle("影城");
		layTitleBar.setBackClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back button does nothing when the host activity does not implement
				// IFragmentCinemaListener.
				if(listener != null){
					listener.onBackClicked();
				}
			}
		});
		listView = (PRListView) rootView.findViewById(R.id.lv);
		// The footer is added before setAdapter, which older ListView versions require.
		listView.addFooterView(createFooterView());
		listView.setAdapter(adapter);
		listView.setLoadingTip("\u6b63\u5728\u67e5\u8be2\u5f71\u9662\u5217\u8868\uff0c\u8bf7\u7a0d\u5019...");
		listView.setNoDataTip("\u4eb2\uff0c\u76ee\u524d\u8fd8\u6ca1\u83b7\u53d6\u5230\u5f71\u9662\u5217\u8868\n\u4e0b\u62c9\u5237\u65b0\u8bd5\u8bd5\u5427\uff5e");
		listView.setIOnRefreshListener(this);
	}

	@Override
	public void loadMore() {
		//do nothing
	}
	
	/**
	 * Set only in onAttach when the activity implements the interface; otherwise null, and clicks
	 * fall back to the defaults.
	 */
	IFragmentCinemaListener listener;
	
	public interface IFragmentCinemaListener{
		/** 点击了返回按钮 */
		void onBackClicked();
		/** 点击了影院，返回true表示拦截默认跳转 */
		boolean onInterceptClickCinema(Cinema cinema);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if(activity instanceof IFragmentCinemaListener)
			this.listener = (IFragmentCinemaListener) activity;
	}

	@Override
	public void onClickCinema(Cinema cinema) {
		// A true return consumes the tap, so neither default screen opens.
		if(listener != null){
			if(listener.onInterceptClickCinema(cinema))
				return;
		}
		
		if(movie == null){
			ActivityCtrl.gotoCinemaDetail(mContext, cinema);
		}else{
			ActivityCtrl.gotoPlans(mContext, movie, cinema);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null){
			// Each key is read only when present, so missing keys leave movie null and
			// showBackButton false.
			if(bundle.containsKey(KEY_MOVIE)){
				movie = (Movie) bundle.getSerializable(KEY_MOVIE);
			}
			if(bundle.containsKey(KEY_SHOW_BACK_BUTTON)){
				showBackButton = bundle.getBoolean(KEY_SHOW_BACK_BUTTON);
			}
		}
		// Built once per fragment, so it outlives view re-creation and lets onResume tell whether
		// data was already loaded.
		adapter = new AdapterCinema(mContext);
		adapter.setIAdapterCinemaListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_cinemas, container, false);
		initView(rootView);
		return rootView;
	}

	@Override
	public void onRefresh() {
		loadCinemas();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before loading, so one flag set leads to a single reload.
		if(adapter.isEmpty() || MovieApp.sRefreshCinemaInCity) {
			MovieApp.sRefreshCinemaInCity = false;
			listView.showLoadingProgress();
			// Hidden while loading; showCinemas shows it again if cinemas arrive.
			footerView.setVisibility(View.GONE);
			loadCinemas();
		}
	}
}
