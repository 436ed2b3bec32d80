/*
 * Extends ListView so the shared ImageLoader pauses while the list is dragged or flung and resumes
 * when it comes to rest, with over-scroll turned off. The constructors reach init, which installs
 * an internal scroll listener through the platform setter. The overridden setOnScrollListener
 * stores a caller's listener only as that listener's delegate. On a state change the delegate runs
 * first, then the image-loader step, then notifyScrollStateChanged. Scroll events go to the
 * delegate and then to notifyScroll, which subclasses override.
 */
package com.brivezo.improver.lv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.brivezo.log.Log;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 扩展增强ListView类，实现列表滚动时暂停加载，滚动停止后远程加载
 *
 */
public class ListViewImprove extends ListView {
	/**
	 * Built from the runtime class, so subclasses log under their own name.
	 */
	private final String tag = "widget." + this.getClass().getSimpleName();
	/**
	 * Both start true and are read on each state change, so setPauseImageEnable applies from the
	 * next one.
	 */
	private boolean pauseOnScroll, pauseOnFling;
	private InternalScrollListener scrollListener;

	public ListViewImprove(Context context) {
		this(context, null);
	}

	public ListViewImprove(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public ListViewImprove(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		pauseOnScroll = true;
		pauseOnFling = true;
		
		setOverScrollMode(View.OVER_SCROLL_NEVER);
		installScrollListener();
	}
	
	private void installScrollListener() {
		scrollListener = new InternalScrollListener();
		// The platform setter; calling the override here would only set a delegate.
		super.setOnScrollListener(scrollListener);
	}
	
	/** ListView scroll回调 */
	protected void notifyScroll(int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {}
	
	/** ListView scroll回调 */
	protected void notifyScrollStateChanged(int scrollState) {}
	
	/** 滚到列表顶部 */
	public void scrollToHeader(){
		// Leaves stack-from-bottom off; switching it on first when it was off makes the last call
		// a real change, so the list lays out again.
		if(!isStackFromBottom()){
			setStackFromBottom(true);
		}
		setStackFromBottom(false);
	}

	/**
	 * Set an optional {@link OnScrollListener} which will be called in {@link OnScrollListener#onScrollStateChanged(AbsListView, int) and
	 * #OnScrollListener#onScroll(AbsListView, int, int, int)}.<br />
	 */
	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		// Image pausing and the notify hooks keep running whatever listener is set; null just
		// removes the caller's one.
		scrollListener.delegate = listener;
	}
	
	/**
	 * 设置滚动时图片是否暂停加载
	 * @param pauseOnScroll 是否支持滚动时暂停加载
	 * @param pauseOnFling 是否支持快速滑动时暂停加载
	 */
	public void setPauseImageEnable(boolean pauseOnScroll, boolean pauseOnFling) {
		this.pauseOnScroll = pauseOnScroll;
		this.pauseOnFling = pauseOnFling;
	}

	private class InternalScrollListener implements OnScrollListener {
		private OnScrollListener delegate;
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (delegate != null) {
				delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
			notifyScroll(firstVisibleItem, visibleItemCount, totalItemCount);
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (delegate != null) {
				delegate.onScrollStateChanged(view, scrollState);
			}
			
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				// With both pause modes off nothing was paused, so no resume is needed.
				if (pauseOnFling || pauseOnScroll) {
					ImageLoader.getInstance().resume();
					Log.i(tag, "ListView scroll state: IDLE, ImageLoader resumed.");
				}
			} else if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				if (pauseOnScroll) {
					ImageLoader.getInstance().pause();
				}
				Log.i(tag, "ListView scroll state: SCROLL, enable pause image " +
						"loader on scroll: " + pauseOnScroll + ", ImageLoader paused.");
			} else if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
				if (pauseOnFling) {
					ImageLoader.getInstance().pause();
				}
				Log.i(tag, "ListView scroll state: FLING, enable pause image loader on fling: " 
						+ pauseOnFling + ", ImageLoader paused.");
			}
			
			notifyScrollStateChanged(scrollState);
		}
	}
}
