/*
 * A list view that adds paged loading to its pull-refresh parent. It builds its proxy in
 * AutoLoadMore mode and keeps a page counter that the caller advances and resets. It forwards the
 * has-more state to that proxy and, when scrolling settles to idle, asks the proxy to check for
 * load-more. Each full-screen tip (loading, network disabled, no data) also hides the footer
 * loading row.
 */
package com.brivezo.improver.prl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.brivezo.improver.prl.internal.PullRefreshProxy;
import com.brivezo.improver.prl.internal.PullRefreshProxyBase;

public class PRMListView extends PRListView {

    private int initialPageNo = 1;
    /**
     * Copied once at construction, so setInitialPageNo changes the current page only after
     * resetPageNo; for example, setInitialPageNo(0) leaves pageNo at 1 until a reset.
     */
    private int pageNo = initialPageNo;

    public PRMListView(Context context) {
        super(context);
    }

    public PRMListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PRMListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //---------------------------------------------------------------------------------------------
    //Page no
    //---------------------------------------------------------------------------------------------
    public void addPageNo() {
        // No upper bound is checked; resetPageNo is the only way back to the start value.
        pageNo++;
    }

    @Override
    protected PullRefreshProxy createPullRefreshProxy(Context context, AttributeSet attrs, int defStyle) {
        // Overrides the parent's factory so that this list's proxy runs in AutoLoadMore mode.
        return new PullRefreshProxy(context, attrs, defStyle, this, this, PullRefreshProxyBase.Mode.AutoLoadMore);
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
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Without a refresh listener, idle scrolls never trigger load-more.
            if (mOnRefreshListener == null) {
                return;
            }

            mPullProxy.notifyScrollIdleForLoadMore();
        }
    }

    public void resetPageNo() {
        this.pageNo = initialPageNo;
    }

    public void setHasMore(boolean hasMore) {
        mPullProxy.setHasMore(hasMore);
    }

    public void setInitialPageNo(int initialPageNo) {
        this.initialPageNo = initialPageNo;
    }

    @Override
    public void showLoadingProgress() {
        mPullProxy.showLoadingProgress();
        // Each tip hides the footer row so the tip is the only loading indicator shown.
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
