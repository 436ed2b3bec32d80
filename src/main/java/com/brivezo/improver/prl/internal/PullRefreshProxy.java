/*
 * Adapts the pull-to-refresh logic of PullRefreshProxyBase to a ListView. It answers whether the
 * first or last row is fully in view, and attaches the pull header, tip header and footer as list
 * header and footer views.
 */
package com.brivezo.improver.prl.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.brivezo.improver.prl.IPullRefreshBase;
import com.brivezo.improver.prl.PullMode;
import com.brivezo.improver.prl.PullState;

public class PullRefreshProxy extends PullRefreshProxyBase<ListView> {

    public PullRefreshProxy(Context context, AttributeSet attrs,
                            int defStyle, ListView prlView, IPullRefreshBase prlBase, Mode pullMode) {
        super(context, attrs, defStyle, prlView, prlBase, pullMode);
    }

    @Override
    protected boolean isChild0Topside(View child) {
        // The first child must sit exactly at the top edge; with stackFromBottom an empty adapter
        // also counts as being at the top.
        boolean isTopSide = child != null && child.getTop() == 0;
        if (mPrlView.isStackFromBottom()) {
            isTopSide = mPrlView.getAdapter().isEmpty() || isTopSide;
        }
        return isTopSide;
    }

    @Override
    protected boolean isEmpty() {
        return mPrlView.getAdapter().isEmpty();
    }

    @Override
    public boolean isFirstPositionVisible() {
        // Child 0 is the first visible row, so both checks together mean position 0 is shown and
        // not scrolled partly off.
        final int firstVisiblePosition = mPrlView.getFirstVisiblePosition();
        final View firstVisibleChild = mPrlView.getChildAt(0);
        return firstVisiblePosition == 0 && isChild0Topside(firstVisibleChild);
    }

    @Override
    public boolean isLastPositionVisible() {
        int lastVisiblePosition = mPrlView.getLastVisiblePosition();
        int itemCount = mPrlView.getCount();
        // An empty list never counts as showing its last position.
        return lastVisiblePosition == itemCount - 1 && itemCount > 0;
    }

    @Override
    protected void notifyAddFooter() {
        // Either footer is added as non-selectable, with no extra data.
        if (isAutoLoadMoreFooter())
            mPrlView.addFooterView(mLvFooterLoadingFrame, null, false);
        else
            mPrlView.addFooterView(mFooterPullLayout, null, false);
    }

    @Override
    protected void notifyAddTipHeader() {
        mTipHeaderView.hideTip();
        mPrlView.addHeaderView(mTipHeaderView, null, true);
    }

    public void notifyPullState(PullState state) {
        this.state = state;
    }

    @Override
    public void proxy() {
        // Adds the pull header as a non-selectable list header.
        mPrlView.addHeaderView(getPullHeader(), null, false);
    }

    @Override
    protected void onPullHeaderVisibleCompletely(PullMode pullMode) {
        if (pullMode == PullMode.Header) { // 将第一个Item显示给用户
            mPrlView.setSelection(0);
        } else { // 将最后一个Item显示给用户
            // Other modes select the row just before the last visible position.
            mPrlView.setSelection(mPrlView.getLastVisiblePosition() - 1);
        }
    }
}
