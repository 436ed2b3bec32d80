/*
 * Lists the member card types of the cinema chosen in ActivityChooseCinema, in a pull-to-refresh
 * list with no paging. The cinema is read from the intent once in onResume. The list loads there
 * only while the adapter is empty, and loads again on pull-down refresh. Success and failure both
 * hand their data to ListViewHelper.handleResult, with null on failure, to update the list and its
 * tips. Checking a card opens the detail screen for it.
 */
package com.brivezo.ui;

import android.content.Intent;
import android.os.Bundle;

import com.brivezo.adapter.AdapterMemberCardBuy;
import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.improver.prl.IOnRefreshListener;
import com.brivezo.improver.prl.ListViewHelper;
import com.brivezo.improver.prl.PRListView;
import com.brivezo.model.Cinema;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.xingheng.R;
import com.brivezo.xingheng.model.XingHengMemberCard;
import com.brivezo.xingheng.query.XingHengQuery;

import java.util.List;

/**
 * 选择要购买的会员卡类型
 * 
 *
 */
public class ActivityBuyMemberCardKinds extends ActivityBaseCommonTitle
		implements AdapterMemberCardBuy.IAdapterBuyMemberCardListener, IOnRefreshListener {

	PRListView listView;
	AdapterMemberCardBuy adapter;
	
	private Cinema cinema;
	
	/**
	 * 初始化Views
	 */
	private void initViews(){
		listView = (PRListView) findViewById(R.id.lv);
		listView.setAdapter(adapter);
		listView.setLoadingTip("正在查询会员卡类型，请稍候...");
		listView.setNoDataTip("目前还没获取的会员卡的类型列表\n请您下拉刷新试试吧～");
		listView.setIOnRefreshListener(this); // 为PRListView设置下拉刷新监听器
	}
	
	/**
	 * 加载影院的会员卡类型
	 */
	private void loadMemberCards(){
		XingHengQuery.membercardList(mContext, 
				cinema.getCinemaId(), new SimpleRespondListener<List<XingHengMemberCard>>(){
					public void onFailure(int code, String message, HttpResult result) {
						// Passing null instead of a list is how a failed request reaches
						// handleResult.
						ListViewHelper.handleResult(mContext, listView, adapter, null);
					};
					
					public void onSuccess(List<XingHengMemberCard> data) {
						ListViewHelper.handleResult(mContext, listView, adapter, data);
					};		
		});
	}

	@Override
	public void loadMore() {
		/* 没有分页 */
	}

	@Override
	public void onCheck(XingHengMemberCard memberCard) {
		ActivityCtrl.gotoBuyMemberCardDetail(mContext, memberCard);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_member_card);
		
		// The adapter must exist before initViews, which gives it to the list view.
		adapter = new AdapterMemberCardBuy(mContext);
		adapter.setIAdapterBuyMemberCardListener(this);
		
		initViews();
	}

	@Override
	public void onRefresh() {
		loadMemberCards();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		// The cinema == null check makes the extra be read only once per instance, although
		// onResume runs each time the screen returns.
		if (intent != null && intent.hasExtra(ActivityChooseCinema.EXTRA_CHOOSE_CINEMA)
				&& cinema == null) {
			// 该Activity只能从选择影院的Activity进来
			cinema = (Cinema) intent.getSerializableExtra(ActivityChooseCinema.EXTRA_CHOOSE_CINEMA);
			if (cinema == null) {
				throw new NullPointerException(
						getClass().getSimpleName() + " 从Intent传递的数据不能为null");
			}
		}
		// Skipping the load when the adapter has items stops the list from reloading each time the
		// user comes back from the detail screen.
		if(adapter.isEmpty()){
			listView.showLoadingProgress();
			loadMemberCards();
		}
	}
}
