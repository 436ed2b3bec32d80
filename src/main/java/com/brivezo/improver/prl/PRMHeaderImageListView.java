/*
 * Adds page tracking and automatic loading of further pages to the header-image pull-to-refresh
 * list. The proxy is built in AutoLoadMore mode and holds the hasMore flag. pageNo counts up from
 * initialPageNo as handlePagedResult reports non-empty pages. When scrolling stops, the proxy
 * checks whether to load the next page. Showing any whole-list tip or the loading progress also
 * hides the footer loading indicator.
 */
package com.brivezo.improver.prl;

import android.content.Context;
import android.util.AttributeSet;

import com.brivezo.improver.prl.internal.HeaderImagePullRefreshProxy;
import com.brivezo.improver.prl.internal.PullRefreshProxyBase;

/**
 * Pull to refresh + Load more ListView
 * <p/> 带有HeaderImage
 */
public class PRMHeaderImageListView extends PRHeaderImageListView {

	/**
	 * Page number treated as the first page; a result for it replaces the old data instead of
	 * appending to it.
	 */
	private int initialPageNo = 1;
	private int pageNo = 1;

	public PRMHeaderImageListView(Context context) {
		super(context);
	}

	public PRMHeaderImageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PRMHeaderImageListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void addPageNo() {
		pageNo++;
	}
	
	@Override
	protected HeaderImagePullRefreshProxy createPullRefreshProxy(Context context, 
			AttributeSet attrs, int defStyle) {
		return new HeaderImagePullRefreshProxy(context, attrs, defStyle, this, this, 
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
		// The load-more check runs only when scrolling is idle and a refresh listener exists to
		// fetch the next page.
		if(scrollState == OnScrollListener.SCROLL_STATE_IDLE && mOnRefreshListener != null) {
			mPullProxy.notifyScrollIdleForLoadMore();
		}
	}
	
	public void resetPageNo() {
		// Returns the counter to the initial page, for example before reloading from the start.
		pageNo = initialPageNo;
	}
	
	public void setHasMore(boolean hasMore) {
		mPullProxy.setHasMore(hasMore);
	}
	
	public void setHeaderPullStatusHint(int[] colors) {
	}
	
	public void setInitialPageNo(int pageNo) {
		// Leaves pageNo as it is; follow with resetPageNo to start counting from the new value.
		this.initialPageNo = pageNo;
	}
	
	@Override
	public void showLoadingProgress() {
		mPullProxy.showLoadingProgress();
		
		// The footer load-more indicator is hidden whenever a whole-list state is shown, so the
		// two cannot overlap.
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
