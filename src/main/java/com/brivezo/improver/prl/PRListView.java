/*
 * A plain list view that hands pull-to-refresh to a PullRefreshProxy built in init through the
 * overridable createPullRefreshProxy. While pulling is enabled, touches reach the proxy in
 * onTouchEvent before the list handles them. An optional IOnTouchEventListener sees every event at
 * dispatch time, whether or not pulling is enabled. The proxy reports pull stages through the
 * IPullRefreshBase callbacks, which forward them to an IPullEventListener and, on refreshing, to
 * an IOnRefreshListener. These callbacks are not final here, so subclasses may override them.
 */
package com.brivezo.improver.prl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

import com.brivezo.improver.lv.ListViewImprove;
import com.brivezo.improver.prl.internal.PullRefreshProxy;
import com.brivezo.improver.prl.internal.PullRefreshProxyBase;
import com.brivezo.lib.special.movie.R;

public class PRListView extends ListViewImprove implements IPullRefreshBase {
	
	/**
	 * Combined with the proxy's own flag in isPullEnable; init sets it to true.
	 */
	private boolean pullRefreshable;
	/**
	 * Optional observer given every touch before dispatch; it cannot consume the event.
	 */
	private IOnTouchEventListener touchEventListener;
	protected IOnRefreshListener mOnRefreshListener;
	private IPullEventListener pullEventListener;
	protected PullRefreshProxy mPullProxy;
	
	public PRListView(Context context) {
		this(context, null);
	}
	
	public PRListView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.prlListViewStyle);
	}
	
	public PRListView(Context context, AttributeSet attrs, int defStyle) {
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
		// Headers added before init has assigned the proxy reach only the list.
		if(mPullProxy != null) {
			// The proxy always receives null data and selectable true, whatever was passed in.
			mPullProxy.addHeaderView(v, null, true);
		}
	}

	/**
	 * 创建PullProxy。若需修改刷新方式（如底部刷新、上下刷新等），子类重写此方法
	 */
	protected PullRefreshProxy createPullRefreshProxy(Context context, 
			AttributeSet attrs, int defStyle) {
		// The default mode pulls from the start; a subclass overrides this factory to change the
		// refresh mode.
		return new PullRefreshProxy(context, attrs, defStyle, this, this,
				PullRefreshProxyBase.Mode.PullFromStart);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(touchEventListener != null) {
			// The observer is called before normal dispatch, but its result is ignored, so the
			// list still handles the event.
			touchEventListener.onTouch(ev);
		}
		
		return super.dispatchTouchEvent(ev);
	}
	
	public PullRefreshProxy getPullProxy() {
		return mPullProxy;
	}
	
	public void hideNoDataTip() {
		mPullProxy.hideNoDataTip();
	}
	
	protected void init(Context context, AttributeSet attrs, int defStyle) {
		// This runs during construction, before subclass field initializers, so an overriding
		// factory must not rely on subclass fields.
		mPullProxy = createPullRefreshProxy(context, attrs, defStyle);
		mPullProxy.proxy();
		
		pullRefreshable = true;
	}

	protected boolean isPullEnable() {
		return mPullProxy.isPullEnable() && pullRefreshable;
	}

	@Override
	public void onDone(PullMode from) {
		if(pullEventListener != null) {
			pullEventListener.onPullEvent(PullState.DONE, from);
		}
	}
	
	@Override
	public void onPullToRefresh(PullMode from) {
		if(pullEventListener != null) {
			pullEventListener.onPullEvent(PullState.PULL_TO_REFRESH, from);
		}
	}
	
	public void onRefreshComplete() {
		mPullProxy.onRefreshComplete();
	}
	
	@Override
	public void onRefreshing(PullMode from) {
		// A header pull starts a refresh and any other origin starts a load more; the refresh
		// listener is told first, then the pull-event listener.
		if(from == PullMode.Header) {
			notifyRefresh();
		} else {
			notifyLoadMore();
		}
		
		if(pullEventListener != null) {
			pullEventListener.onPullEvent(PullState.REFRESHING, from);
		}
	}
	
	@Override
	public void onReleaseToRefresh(PullMode from) {
		if(pullEventListener != null) {
			pullEventListener.onPullEvent(PullState.RELEASE_TO_REFRESH, from);
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if(mPullProxy != null) {
			// The header tip height depends on the view size and is recomputed on each change.
			mPullProxy.refreshHeaderTipHeight();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean touched;
		if (!isPullEnable()) {
			touched = super.onTouchEvent(ev);
		} else {
			// The proxy only observes the event; the superclass still handles it and supplies the
			// return value.
			mPullProxy.onTouchEvent(ev);
			touched = super.onTouchEvent(ev);
		}

		return touched;
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		// The proxy hears about the new adapter before the superclass attaches it.
		mPullProxy.notifySetAdapter();
		super.setAdapter(adapter);
	}

	public void setHeaderTextColor(int color) {
		mPullProxy.setHeaderTextColor(color);
	}
	
	public void setIOnRefreshListener(IOnRefreshListener listener) {
		this.mOnRefreshListener = listener;
	}
	
	public void setIOnTouchEventListener(IOnTouchEventListener listener) {
		this.touchEventListener = listener;
	}
	
	@Override
	public void setIPullEventListener(IPullEventListener listener) {
		this.pullEventListener = listener;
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
		// Only the local switch is changed; the proxy's own setting is left alone.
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
