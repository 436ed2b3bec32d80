/*
 * An expandable list view that hands its pull-to-refresh behaviour to a PullRefreshProxy built
 * during construction. Every constructor ends in init, which obtains the proxy from the
 * overridable createPullRefreshProxy and then calls proxy() on it. While pulling is enabled, touch
 * events reach the proxy before normal list handling. The proxy reports pull stages back through
 * the IPullRefreshBase callbacks, which forward them to an IPullEventListener and, on refreshing,
 * to an IOnRefreshListener. The tip and loading methods forward straight to the proxy, so they
 * need construction to have finished.
 */
package com.brivezo.improver.prl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;

import com.brivezo.improver.lv.ExpandableListViewImprove;
import com.brivezo.improver.prl.internal.PullRefreshProxy;
import com.brivezo.improver.prl.internal.PullRefreshProxyBase;
import com.brivezo.lib.special.movie.R;

public class PRExpandableListView extends ExpandableListViewImprove implements IPullRefreshBase {

	protected PullRefreshProxy mPullProxy;
	protected IOnRefreshListener mOnRefreshListener;
	protected IPullEventListener mPullEventListener;
	/**
	 * Local switch that isPullEnable ANDs with the proxy's own flag; init sets it to true.
	 */
	private boolean pullRefreshable;

	public PRExpandableListView(Context context) {
		this(context, null);
	}

	public PRExpandableListView(Context context, AttributeSet attrs) {
		// Supplies the library's list style attribute as the default when the list is inflated
		// without an explicit style.
		this(context, attrs, R.attr.prlListViewStyle);
	}

	public PRExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context, attrs, defStyle);
	}
	
	private void notifyRefresh() {
		if(mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh();
		}
	}
	
	private void notifyLoadMore() {
		if(mOnRefreshListener != null) {
			mOnRefreshListener.loadMore();
		}
	}
	
	@Override
	public void addHeaderView(View v) {
		addHeaderView(v, null, true);
	}

	@Override
	public void addHeaderView(View v, Object data, boolean isSelectable) {
		super.addHeaderView(v, data, isSelectable);
		// mPullProxy stays null until init runs at the end of construction, so a header added
		// before then reaches only the list.
		if(mPullProxy != null) {
			// The proxy always receives null data and selectable true, whatever the caller passed.
			mPullProxy.addHeaderView(v, null, true);
		}
	}

	/**
	 * 创建PullProxy。若需修改刷新方式（如底部刷新、上下刷新等），子类重写此方法
	 */
	protected PullRefreshProxy createPullRefreshProxy(Context context, 
			AttributeSet attrs, int defStyle) {
		// The default mode pulls from the start of the list only; the load-more subclasses
		// override this factory to change the mode.
		return new PullRefreshProxy(context, attrs, defStyle, this, this,
				PullRefreshProxyBase.Mode.PullFromStart);
	}
	
	public PullRefreshProxy getPullProxy() {
		return mPullProxy;
	}
	
	public void hideNoDataTip() {
		mPullProxy.hideNoDataTip();
	}
	
	protected void init(Context context, AttributeSet attrs, int defStyle) {
		// This runs from the constructor, before any subclass field initializers, so an overriding
		// factory must not depend on subclass fields.
		mPullProxy = createPullRefreshProxy(context, attrs, defStyle);
		mPullProxy.proxy();
		
		pullRefreshable = true;
	}

	protected boolean isPullEnable() {
		return mPullProxy.isPullEnable() && pullRefreshable;
	}
	
	@Override
	public final void onDone(PullMode from) {
		if(mPullEventListener != null) {
			mPullEventListener.onPullEvent(PullState.DONE, from);
		}
	}

	@Override
	public final void onPullToRefresh(PullMode from) {
		if(mPullEventListener != null) {
			mPullEventListener.onPullEvent(PullState.PULL_TO_REFRESH, from);
		}
	}
	
	public void onRefreshComplete() {
		mPullProxy.onRefreshComplete();
	}

	@Override
	public final void onRefreshing(PullMode from) {
		// A header pull means refresh; any other origin means load more. The refresh listener
		// hears about it before the pull-event listener does.
		if(from == PullMode.Header) {
			notifyRefresh();
		} else {
			notifyLoadMore();
		}
		if(mPullEventListener != null) {
			mPullEventListener.onPullEvent(PullState.REFRESHING, from);
		}
	}

	@Override
	public final void onReleaseToRefresh(PullMode from) {
		if(mPullEventListener != null) {
			mPullEventListener.onPullEvent(PullState.RELEASE_TO_REFRESH, from);
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if(mPullProxy != null) {
			// The header tip height depends on the view's size, so it is recomputed after every
			// size change.
			mPullProxy.refreshHeaderTipHeight();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean touched;
		if (!isPullEnable()) {
			touched = super.onTouchEvent(ev);
		} else {
			// The proxy only observes the event: the list still handles it, and the list's return
			// value is what gets reported.
			mPullProxy.onTouchEvent(ev);
			touched = super.onTouchEvent(ev);
		}

		return touched;
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		// The proxy is told about the adapter before the superclass attaches it.
		mPullProxy.notifySetAdapter();
		super.setAdapter(adapter);
	}

	public void setHeaderTextColor(int color) {
		mPullProxy.setHeaderTextColor(color);
	}
	
	public void setIOnRefreshListener(IOnRefreshListener listener) {
		this.mOnRefreshListener = listener;
	}

	@Override
	public void setIPullEventListener(IPullEventListener listener) {
		this.mPullEventListener = listener;
	}
	
	public void setLoadingTip(String text) {
		mPullProxy.setLoadingTip(text);
	}
	
	public void setNoDataTip(int tip) {
		mPullProxy.setNoDataTip(tip);
	}
	
	public void setNoDataTip(String tip) {
		mPullProxy.setNoDataTip(tip);
	}

	public void setPullRefreshable(boolean enable) {
		// Changes only the local flag; the proxy's own pull setting is left as it is.
		pullRefreshable = enable;
	}

	public void showLoadingProgress() {
		mPullProxy.showLoadingProgress();
	}
	
	public void showNetworkDisalbedTip() {
		mPullProxy.showNetworkDisableTip();
	}
	
	public void showNoDataTip() {
		mPullProxy.showNoDataTip();
	}
}
