/*
 * Lists the signed-in user's ticket orders ten per page in a pull-to-refresh list backed by
 * AdapterTicketOrder. A pull-down resets the page number and refetches, and loadMore requests the
 * current page. Both pass the server reply, or null on failure, to
 * ListViewHelper.handlePagedResult. onResume reloads when the list is empty, when
 * MovieApp.sRefreshOrderList is set, or when the first order has status "1", "2" or "3". Tapping
 * an order with status "1" opens payment, and any other status opens the detail screen.
 */
package com.brivezo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.brivezo.adapter.AdapterTicketOrder;
import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.app.ActivityController;
import com.brivezo.app.MovieApp;
import com.brivezo.core.UserManager;
import com.brivezo.improver.prl.IOnRefreshListener;
import com.brivezo.improver.prl.ListViewHelper;
import com.brivezo.improver.prl.PRMListView;
import com.brivezo.model.TicketOrder;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.xingheng.R;

import java.util.List;

/**
 * 订单管理
 */
public class ActivityTicketOrderManager extends ActivityBaseCommonTitle implements AdapterView.OnItemClickListener,IOnRefreshListener {

	PRMListView listView;
	AdapterTicketOrder adapter;

	private void initViews() {
		listView = (PRMListView) findViewById(R.id.lv);
		listView.setAdapter(adapter);
		listView.setLoadingTip("正在查询订单列表，请稍候...");
		listView.setNoDataTip("亲，目前还没获取到订单列表\n请您下拉刷新试试吧～");
		listView.setOnItemClickListener(this);
		listView.setIOnRefreshListener(this);
	}
	
	
	/**
	 * The page number goes back to the start first, so the reply replaces the list instead of
	 * extending it.
	 */
	private void reloadOrders() {
		listView.resetPageNo();
		requestOrders();
	}
	/**
	 * Only row 0 is inspected; e.g. a top order with status "3" yields true no matter what follows
	 * it.
	 */
	private boolean hasUnfinishedOrder() {
		boolean unpay = false;
		if (0 < adapter.getCount()) {
			TicketOrder item = adapter.getItem(0);
			if (item != null) {
				unpay = "1".equals(item.getOrderStatus())
						|| "2".equals(item.getOrderStatus())
						|| "3".equals(item.getOrderStatus());
			}
		}
		return unpay;
	}

	private void requestOrders() {

		// Page size 10 must stay equal to the 10 given to handlePagedResult, which gets the same
		// page number.
		Query.OrderQuery.tickets(mContext, listView.getPageNo(), 10,new SimpleRespondListener<List<TicketOrder>>() {

					@Override
					public void onFailure(int statusCode, String message,HttpResult result) {
						// A failed request passes null through the success path, leaving the
						// empty-result display to the helper.
						showOrders(null);

					}

					@Override
					public void onSuccess(List<TicketOrder> respond) {
						showOrders(respond);
					}

					private void showOrders(List<TicketOrder> orderList) {
						ListViewHelper.handlePagedResult(mContext, listView,adapter, orderList, listView.getPageNo(),10);
					}
				});
	}

	// --------------------------------------------
	// interface IOnRefreshListener
	// --------------------------------------------

	@Override
	public void loadMore() {
		requestOrders();
	}


	// --------------------------------------------
	// parent goback
	// --------------------------------------------

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Backing out of login without signing in also finishes this screen.
		if (ActivityController.REQUEST_CODE_LOGIN == requestCode && Activity.RESULT_CANCELED == resultCode) {
			finish();
		}
	}

	// --------------------------------------------
	// lifecycle
	// --------------------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_simple_prm_list);
		adapter = new AdapterTicketOrder(this);
		initViews();

		// Views are built even when signed out; the login screen opens over them and reports back
		// through onActivityResult.
		if (!UserManager.isLogin()) {
			ActivityController.gotoActivityLogin(mContext);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,long id) {
		// Header rows occupy the first positions, so they are subtracted; e.g. one header turns
		// position 3 into adapter row 2.
		int index = position - listView.getHeaderViewsCount();
		TicketOrder order = adapter.getItem(index);
		if ("1".equals(order.getOrderStatus())) {
			ActivityCtrl.gotoPayOrder(mContext, order);
		} else {
			ActivityCtrl.gotoOrderDetail(mContext, order);
		}

	}

	@Override
	public void onRefresh() {
		reloadOrders();
	}


	@Override
	protected void onResume() {
		super.onResume();

		boolean unFinished = hasUnfinishedOrder();
		/*
		 * 列表为空、需要刷新或第一条订单未完成时重新加载
		 */
		if (adapter.isEmpty() || MovieApp.sRefreshOrderList || unFinished) {
			// Reset before reloading so one request to refresh triggers only one reload.
			MovieApp.sRefreshOrderList = false;
			if (unFinished) {
				// Old rows are dropped so their outdated status is not shown while the reload is
				// in flight.
				adapter.clearData();
			}
			listView.showLoadingProgress();
			reloadOrders();
		}
	}

}
