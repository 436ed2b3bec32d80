/*
 * Extends ExpandableListView so the shared ImageLoader pauses while the list is dragged or flung
 * and resumes when it comes to rest, and lets the list be measured at a fixed height. The
 * constructors reach init, which installs an internal scroll listener through the platform setter.
 * The overridden setOnScrollListener only stores a caller's listener as that listener's delegate.
 * Each state change runs the image-loader step, then the delegate, then the protected notify hooks
 * that subclasses override.
 */
package com.brivezo.improver.lv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.brivezo.log.Log;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ExpandableListViewImprove extends ExpandableListView{
	/**
	 * Built from the runtime class, so a subclass instance logs as, for example,
	 * widget.LoadMoreAutoExpandableListView.
	 */
	private final String tag = "widget." + this.getClass().getSimpleName();
	/**
	 * Both start true in init and are read on every state change, so setPauseImageEnable takes
	 * effect at the next one.
	 */
	private boolean pauseOnScroll, pauseOnFling;
	private InternalScrollListener scrollListener;
	private int listHeight; // 列表固定的高度

	public ExpandableListViewImprove(Context context) {
		this(context, null);
	}

	public ExpandableListViewImprove(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.expandableListViewStyle);
	}

	public ExpandableListViewImprove(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		pauseOnScroll = true;
		pauseOnFling = true;
		installScrollListener();
	}
	
	private void installScrollListener() {
		scrollListener = new InternalScrollListener();
		// Goes straight to the platform setter; the override below would only set a delegate.
		super.setOnScrollListener(scrollListener);
	}
	
	/** ListView scroll回调 */
	protected void notifyScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {}
	
	/** ListView scroll回调 */
	protected void notifyScrollStateChanged(int scrollState) {}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A positive listHeight replaces the parent's height spec: setListHeight(600) measures the
		// list at exactly 600 px whatever the parent allows, while zero or a negative value keeps
		// the parent's spec.
		int height = listHeight > 0 
				? MeasureSpec.makeMeasureSpec(listHeight, MeasureSpec.EXACTLY) 
				: heightMeasureSpec;
		super.onMeasure(widthMeasureSpec, height);
	}
	
	/** 滚到列表顶部 */
	public void scrollToHeader(){
		// Ends with stack-from-bottom off in every case; if it was off, it is first switched on so
		// the final call is a real change and the list lays out again.
		if(!isStackFromBottom()){
			setStackFromBottom(true);
		}
		setStackFromBottom(false);
	}
	
	/** 设置List的固定高度 */
	public void setListHeight(int height){
		listHeight = height;
	}

	/**
	 * Set an optional {@link OnScrollListener} which will be called in {@link OnScrollListener#onScrollStateChanged(AbsListView, int) and
	 * #OnScrollListener#onScroll(AbsListView, int, int, int)}.<br />
	 */
	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		// Image pausing and the notify hooks keep running whatever is passed; null only drops the
		// caller's listener.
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

	private class InternalScrollListener implements AbsListView.OnScrollListener {
		private AbsListView.OnScrollListener delegate;
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (delegate != null) {
				delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
			notifyScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				// If both pause modes are off, nothing was paused, so no resume is issued.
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
			if (delegate != null) {
				delegate.onScrollStateChanged(view, scrollState);
			}
			notifyScrollStateChanged(scrollState);
		}
	}
}
