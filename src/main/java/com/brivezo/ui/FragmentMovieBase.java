/*
 * Shared base for the movie-list tabs: a pull-to-refresh list with a banner header above the
 * subclass's movies. onAttach asks the subclass for its adapter once, and onCreateView builds the
 * list and header and then lets the subclass set its tips. onResume reuses loaded banners or
 * fetches them. Pull-to-refresh reloads the banners and calls onRefreshListData so the subclass
 * reloads its movies. The banner stays hidden until banners are known to exist.
 */
package com.brivezo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brivezo.adapter.AdapterBanner;
import com.brivezo.adapter.AdapterMovie;
import com.brivezo.app.FragmentBase;
import com.brivezo.improver.prl.IOnRefreshListener;
import com.brivezo.improver.prl.PRListView;
import com.brivezo.model.Banner;
import com.brivezo.net.query.Query;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.BannerLayout;
import com.brivezo.xingheng.R;

import java.util.List;

public abstract class FragmentMovieBase extends FragmentBase implements AdapterBanner.IOnClickBannerListener, AdapterMovie.IAdapterMovieListener, IOnRefreshListener {

	protected PRListView lv;
	protected AdapterMovie mAdapter;
	AdapterBanner bannerAdapter;
	BannerLayout bannerLayout;

	/**
	 * Called last in initListView, so tips set here replace the default loading tip.
	 */
	protected abstract void settingPRListView(PRListView lv);

	/**
	 * 创建子类的电影Adapter.
	 */
	protected abstract AdapterMovie initMovieAdapter(Activity activity);
	/**
	 * 刷新子类的数据.
	 */
	protected abstract void onRefreshListData();

	/**
	 * 创建Header View（电影海报Banner）.
	 */
	private View createHeaderView() {
		View headerView = ViewUtil.inflate(mContext, R.layout.header_tab_movie);
		bannerLayout = (BannerLayout) headerView.findViewById(R.id.lay_banner);
		bannerLayout.setVisibility(View.GONE);// 先隐藏，待数据成功后再显示
		// 按屏幕宽度等比计算banner高度
		int bannerWidth = getScreenWidth();
		// Keeps a 1080:215 ratio; a 720-pixel-wide screen gives 720 * 215 / 1080 = 143 after
		// integer division.
		int bannerHeight = bannerWidth * 215 / 1080;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight);
		bannerLayout.setLayoutParams(params);

		// When the view is re-created, banners fetched earlier are attached at once instead of
		// waiting for a new request.
		if(bannerAdapter != null && !bannerAdapter.isEmpty())
			bannerLayout.setAdapter(bannerAdapter);
		return headerView;
	}

	private void initListView(View root) {
		lv = (PRListView) root.findViewById(R.id.lv);
		// header
		lv.addHeaderView(createHeaderView());

		lv.setAdapter(mAdapter);
		lv.setLoadingTip("\u6b63\u5728\u67e5\u8be2\u5f71\u7247\uff0c\u8bf7\u7a0d\u5019...");
		lv.setIOnRefreshListener(this);

		settingPRListView(lv);
	}

	private void loadBanners() {
		// Only success is handled; after a failure the banner keeps whatever visibility it had.
		Query.BannerQuery.banners(mContext, new SimpleRespondListener<List<Banner>>() {

			@Override
			public void onSuccess(List<Banner> result) {
				if(CollectionUtil.isEmpty(result)){
					// 用GONE而非INVISIBLE，避免HeaderView保留空白区域
					bannerLayout.setVisibility(View.GONE);
				}else{
					bannerLayout.setVisibility(View.VISIBLE);
					// A new adapter replaces any earlier one, and the fragment becomes its click
					// listener.
					bannerAdapter = new AdapterBanner(mContext, result);
					bannerAdapter.setIOnClickBannerListener(FragmentMovieBase.this);
					bannerLayout.setAdapter(bannerAdapter);
				}
			}
		});
	}

	@Override
	public void loadMore() {
		//do nothing
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Created once per fragment instance and kept across re-attachment and view re-creation.
		if(mAdapter == null){
			mAdapter = initMovieAdapter(activity);
			mAdapter.setIAdapterMovieListener(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.layout_simple_pr_list, container, false);
		initListView(rootView);
		return rootView;
	}

	@Override
	public void onRefresh() {
		// 刷新banner
		loadBanners();
		// 刷新本列表数据
		onRefreshListData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 已有banner数据则直接显示，否则重新加载
		if(bannerAdapter != null && !bannerAdapter.isEmpty()){
			// Visibility has to be restored because createHeaderView hides the banner each time
			// the view is built.
			bannerLayout.setVisibility(View.VISIBLE);
			bannerLayout.setAdapter(bannerAdapter);
		}else{
			loadBanners();
		}
	}
}
