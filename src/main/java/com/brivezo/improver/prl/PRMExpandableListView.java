/*
 * Adds page tracking and automatic loading of further pages to the expandable pull-to-refresh
 * list. The proxy is built in AutoLoadMore mode, and the proxy holds the hasMore flag. pageNo
 * counts up from initialPageNo as handlePagedResult reports non-empty pages. When scrolling stops,
 * the proxy is asked to check whether to load more. The full-list tips also hide the footer
 * loading indicator.
 */
package com.brivezo.improver.prl;

import android.content.Context;
import android.util.AttributeSet;

import com.brivezo.improver.prl.internal.PullRefreshProxy;
import com.brivezo.improver.prl.internal.PullRefreshProxyBase;

/**
 * Pull to refresh + Load More ExpandableListView
 */
public class PRMExpandableListView extends PRExpandableListView {

	/**
	 * Page number treated as the first page: a result for this page clears old data in
	 * handlePagedResult.
	 */
	private int initialPageNo = 1;
	private int pageNo = 1;

	public PRMExpandableListView(Context context) {
		super(context);
	}

	public PRMExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PRMExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void addPageNo() {
		pageNo++;
	}
	
	@Override
	protected PullRefreshProxy createPullRefreshProxy(Context context, 
			AttributeSet attrs, int defStyle) {
		return new PullRefreshProxy(context, attrs, defStyle, this, this, 
				PullRefreshProxyBase.Mode.AutoLoadMore);
	}
	
	public int getInitialPageNo() {
		return initialPageNo;
	}
	
	public int getPageNo() {
		return pageNo;
	}
	
	public boolean isHasMore() {
		return mPullProxy.isHasMore();
	}

	@Override
	protected void notifyScrollStateChanged(int scrollState) {
		// Load more is only considered when scrolling has come to rest and a refresh listener
		// exists to do the loading.
		if(scrollState == OnScrollListener.SCROLL_STATE_IDLE && mOnRefreshListener != null) {
			mPullProxy.notifyScrollIdleForLoadMore();
		}
	}
	
	public void resetPageNo() {
		// Puts the counter back to the initial page, for example before a full reload.
		pageNo = initialPageNo;
	}
	
	public void setHasMore(boolean hasMore) {
		mPullProxy.setHasMore(hasMore);
	}
	
	public void setHeaderPullStatusHint(int[] colors) {
	}
	
	public void setInitialPageNo(int pageNo) {
		// pageNo is not changed here; call resetPageNo afterwards for the new start to take
		// effect.
		this.initialPageNo = pageNo;
	}
	
	@Override
	public void showLoadingProgress() {
		mPullProxy.showLoadingProgress();
		
		// The footer load-more indicator is hidden whenever a whole-list state is shown, so the
		// two never appear together.
		mPullProxy.hideFooterLoadingMore();
	}
	
	@Override
	public void showNetworkDisalbedTip() {
		mPullProxy.showNetworkDisableTip();
		
		mPullProxy.hideFooterLoadingMore();
	}
	
	@Override
	public void showNoDataTip() {
		mPullProxy.showNoDataTip();
		
		mPullProxy.hideFooterLoadingMore();
	}
}
