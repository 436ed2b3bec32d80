/*
 * A list view with a header image that hands pull-to-refresh to a HeaderImagePullRefreshProxy
 * built in init through the overridable createPullRefreshProxy. Unlike the plain list, it feeds
 * touches to the proxy at dispatch time, before children or the list itself see them, and it
 * passes scroll computation to the proxy. Pull stages come back through the IPullRefreshBase
 * callbacks. Those callbacks forward to an IPullEventListener and, while refreshing, to an
 * IOnRefreshListener, choosing between refresh and load more by where the pull started.
 * setHeaderView hands the header image and pull-tip views to the proxy.
 */
package com.brivezo.improver.prl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.brivezo.improver.lv.ListViewImprove;
import com.brivezo.improver.prl.internal.HeaderImagePullRefreshProxy;
import com.brivezo.improver.prl.internal.PullRefreshProxy;
import com.brivezo.improver.prl.internal.PullRefreshProxyBase;
import com.brivezo.lib.special.movie.R;

public class PRHeaderImageListView extends ListViewImprove implements IPullRefreshBase {

	private boolean pullRefreshable;
	/**
	 * Typed as the header-image proxy so that setHeaderView, dispatchTouchEvent and computeScroll
	 * can reach its extra methods; getPullProxy still exposes it as a plain PullRefreshProxy.
	 */
	protected HeaderImagePullRefreshProxy mPullProxy;
	protected IOnRefreshListener mOnRefreshListener;
	private IPullEventListener pullEventListener;
	
	public PRHeaderImageListView(Context context) {
		this(context, null);
	}
	
	public PRHeaderImageListView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.prlListViewStyle);
	}
	
	public PRHeaderImageListView(Context context, AttributeSet attrs, int defStyle) {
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
		// The proxy is null until init finishes construction, so a header added earlier goes only
		// to the list.
		if(mPullProxy != null) {
			// The proxy always gets null data and selectable true, regardless of the caller's
			// arguments.
			mPullProxy.addHeaderView(v, null, true);
		}
	}
	
	@Override
	public void computeScroll() {
    	// Each scroll computation step is handed to the proxy; the superclass's computeScroll is
    	// not called here.
    	mPullProxy.computeScroll();
    }

	/**
	 * 创建PullProxy。若需修改刷新方式（如底部刷新、上下刷新等），子类重写此方法
	 */
	protected HeaderImagePullRefreshProxy createPullRefreshProxy(Context context, 
			AttributeSet attrs, int defStyle) {
		// The default mode pulls from the start; the load-more subclass overrides this to use
		// AutoLoadMore.
		return new HeaderImagePullRefreshProxy(context, attrs, defStyle, this, this,
				PullRefreshProxyBase.Mode.PullFromStart);
	}
	
	@Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
		if(isPullEnable()) {
			// The proxy sees every touch, including touches meant for child views, before normal
			// dispatch; the return value still comes from the superclass.
			mPullProxy.dispatchTouchEvent(ev);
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
		// This is called from the constructor before subclass field initializers run, so factory
		// overrides must not read subclass fields.
		mPullProxy = createPullRefreshProxy(context, attrs, defStyle);
		mPullProxy.proxy();
		
		pullRefreshable = true;
	}

	protected boolean isPullEnable() {
		// Pulling is active only when both the proxy and the local switch allow it.
		return mPullProxy.isPullEnable() && pullRefreshable;
	}

	@Override
	public final void onDone(PullMode from) {
		if(pullEventListener != null) {
			pullEventListener.onPullEvent(PullState.DONE, from);
		}
	}

	@Override
	public final void onPullToRefresh(PullMode from) {
		if(pullEventListener != null) {
			pullEventListener.onPullEvent(PullState.PULL_TO_REFRESH, from);
		}
	}
	
	public void onRefreshComplete() {
		mPullProxy.onRefreshComplete();
	}

	@Override
	public final void onRefreshing(PullMode from) {
		// A header pull triggers refresh and any other origin triggers load more, before the
		// pull-event listener is told.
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
	public final void onReleaseToRefresh(PullMode from) {
		if(pullEventListener != null) {
			pullEventListener.onPullEvent(PullState.RELEASE_TO_REFRESH, from);
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if(mPullProxy != null) {
			// The header tip height follows the view size, so it is recomputed whenever the size
			// changes.
			mPullProxy.refreshHeaderTipHeight();
		}
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		// The proxy is notified before the superclass attaches the adapter.
		mPullProxy.notifySetAdapter();
		super.setAdapter(adapter);
	}

	public void setHeaderTextColor(int color) {
		mPullProxy.setHeaderTextColor(color);
	}
	
	public void setHeaderView(View headerImage, View headerPullTip, ViewGroup.LayoutParams pullTipParams) {
		// The image, the pull tip and the tip's layout parameters all go to the proxy, which
		// places them.
		mPullProxy.setHeaderView(headerImage, headerPullTip, pullTipParams);
	}
	
	public void setIOnRefreshListener(IOnRefreshListener listener) {
		this.mOnRefreshListener = listener;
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
		// Only the local switch changes; the proxy's own enable state stays as it was.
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
