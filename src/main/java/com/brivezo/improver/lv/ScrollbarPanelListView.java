/*
 * Keeps a panel view beside the scrollbar that follows the scroll position and reports which row
 * it sits against. The panel is measured in onMeasure and made visible when the scrollbars wake. A
 * posted task hides it again, and dispatchDraw draws it over the rows without adding it as a
 * child. On each scroll, through the notifyScroll hook of ListViewImprove, it derives the panel
 * offset from the scroll ratio, finds the row under the panel's centre and tells the listener.
 * When scrolling stops, it reports that row again.
 */
package com.brivezo.improver.lv;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.brivezo.log.Log;

/**
 * 滚动条上方带Panel的listview类
 */
public class ScrollbarPanelListView extends ListViewImprove {

	protected View mScrollBarPanel = null;	// 滚动面板View
	protected int mScrollBarPanelTopOffset = 0;	// 滚动面板离顶端的偏离值
	protected int mScrollBarPanelPosition = 0;	// 滚动条上Panel的位置

	private int footerViewsHeight;	// 底部Footer的高度
	private int lastPosition = -1;	// 上次Panel挂载的item位置
	private int lastWidthMeasureSpec, lastHeightMeasureSpec; // 上次的宽高MeasureSpec

	private IOnPositionChangedListener positionListener;
	/**
	 * Bound to the looper of the thread that constructs the view.
	 */
	private final Handler handler = new Handler();
	/**
	 * Posted by awakenScrollBars and removed again on detach.
	 */
	private final Runnable hidePanelTask = new Runnable() {
        @Override
		public void run() {
            mScrollBarPanel.setVisibility(View.GONE);
        }
    };

    public ScrollbarPanelListView(Context context) {
		super(context);
	}

	public ScrollbarPanelListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollbarPanelListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/** 获取滚动条Panel的显示位置 */
	private int computePanelPosition(int listViewHeight) {
		// Only the ratio of offset to range is used, so the units of the compute methods cancel
		// out.
		int scrollRange = computeVerticalScrollRange() - computeVerticalScrollExtent();
		int scrollOffset = computeVerticalScrollOffset();
		int viewHeight = mScrollBarPanel.getMeasuredHeight();
		int offset = footerViewsHeight; // 底部留出的空间
		
		// Example: range 1000, offset 250, height 800, footer 100 and panel 100 give 250/1000*600
		// = 150. At offset 1000 it reaches 600. A zero range yields NaN or Infinity, which casts
		// to 0 or Integer.MAX_VALUE, and the larger value is then clamped.
		int position = (int) ( scrollOffset / (float) scrollRange
								* (listViewHeight - offset - viewHeight) );
		// Caps the offset so the panel stays above the footer space.
		return position > (listViewHeight - viewHeight - offset) ? 
				(listViewHeight - viewHeight - offset) : position;
	}
	
	@Override
	protected boolean awakenScrollBars(int startDelay, boolean invalidate) {
		boolean b = super.awakenScrollBars(startDelay, invalidate);
		
		// Acts only when the platform actually woke the scrollbars. Removing the earlier task
		// first leaves a single pending hide, due startDelay ms from now.
		if (b && mScrollBarPanel != null) {
            // Shown while the scrollbars are awake.
            mScrollBarPanel.setVisibility(View.VISIBLE);
            handler.removeCallbacks(hidePanelTask);
            handler.postAtTime(hidePanelTask, AnimationUtils.currentAnimationTimeMillis() + startDelay);
        }
		
		return b;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		
		// Drawn after the rows so the panel appears on top of them.
		if (mScrollBarPanel != null && mScrollBarPanel.getVisibility() == View.VISIBLE) {
			// 不需要重新计算Top，Width和Height，在onMeasure中处理
			drawChild(canvas, mScrollBarPanel, getDrawingTime());
		}
	}
	
	/** 获取Panel挂载的位置 */
	protected int getScrollBarAttachPosition(int listFirstPosition){
		int position = 0;
		int offset = this.mScrollBarPanelTopOffset;
		int scrollBarTop = this.mScrollBarPanelPosition;
		int panelHeight = mScrollBarPanel.getMeasuredHeight();
		int childCount = getChildCount();
		
		// 计算Panel的Bounds
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child == null) {
				continue;
			}

			// The panel centre in list coordinates: top offset 20, panel position 150 and height
			// 100 give y = 220, and the row whose top < 220 < bottom is picked.
			int y = scrollBarTop + offset + panelHeight / 2;
			if (y > child.getTop() && y < child.getBottom()) {
				position = listFirstPosition + i;
				break;
			}
		}
		
		// Stays 0 when no child strictly contains y, for example when y falls on a row boundary.
		return position;
	}
	
	public View getScrollBarPanel() {
		return mScrollBarPanel;
	}

	/** ListView scroll回调 */
	@Override
	protected void notifyScroll(int firstVisibleItem, 
			int visibleItemCount, int totalItemCount) {
		// Nothing is computed without a listener, a panel or any items.
		if(positionListener == null 
				|| mScrollBarPanel == null 
				|| totalItemCount <= 0){
			return;
		}
		
		int listViewHeight = this.getMeasuredHeight();
		// 滚动范围、可见范围、滚动偏移、高度
		com.brivezo.log.Log.d("widget.ScrollbarPanelListView", "scrollRange: "
				+ this.computeVerticalScrollRange() + ", scrollExtent: "
				+ this.computeHorizontalScrollExtent() + ", scrollOffset: "
				+ this.computeVerticalScrollOffset() + ", measureHeight: "
				+ listViewHeight);
		// 重新计算panel的位置
		mScrollBarPanelPosition = computePanelPosition(listViewHeight - mScrollBarPanelTopOffset);
		int position = getScrollBarAttachPosition(firstVisibleItem);
		
		com.brivezo.log.Log.i("widget.ScrollbarPanelListView",
						"mScrollBarPanelPosition: " + mScrollBarPanelPosition
								+ ", position: " + position + ", lastPosition: "
								+ lastPosition);
		
		// Since lastPosition starts at -1 and positions are never negative, the first scroll
		// always reports. After that, onPositionChanged fires only when the row changes, while
		// onScollPositionChanged fires on every event.
		if (lastPosition != position) {
			lastPosition = position;
			// 回调Position改变
			positionListener.onPositionChanged(this, lastPosition, mScrollBarPanel);
			// 重新measure，以在 dispatchDraw 中更新 Panel 的 bounds
			this.measureChild(mScrollBarPanel, lastWidthMeasureSpec, lastHeightMeasureSpec);
		}
		
		// 更新Panel位置
		positionListener.onScollPositionChanged(this, mScrollBarPanelPosition);
	}
	
	/** ScrollStateChanged  回调 */
	@Override
	protected void notifyScrollStateChanged(int scrollState) {
		if(scrollState == OnScrollListener.SCROLL_STATE_IDLE 
				&& positionListener != null && mScrollBarPanel != null){
			// The row is looked up with the panel position computed at the last scroll event.
			int firstPosition = getFirstVisiblePosition();
			// ListView停止滚动调用
			positionListener.onScrollIdle(this, getScrollBarAttachPosition(firstPosition));
		}
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
        // Drops a pending hide so it cannot run after the view leaves the window.
        handler.removeCallbacks(hidePanelTask);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// The saved specs are what notifyScroll reuses to remeasure the panel when its row
		// changes.
		if(mScrollBarPanel == null || getAdapter() == null)
			return;
		
		lastWidthMeasureSpec = widthMeasureSpec;
		lastHeightMeasureSpec = heightMeasureSpec;
		// The panel is measured against the list's own specs, as if it were a child.
		this.measureChild(mScrollBarPanel, widthMeasureSpec, heightMeasureSpec);
	}
	
	/** 滚到列表顶部 */
	@Override
	public void scrollToHeader(){
		// Same toggle as the parent: it ends with stack-from-bottom off and forces a new layout.
		if(!isStackFromBottom()){
			setStackFromBottom(true);
		}
		setStackFromBottom(false);
	}
	
	/** 设置Footerview的高度 */
	public void setFooterViewsHeight(int height){
		footerViewsHeight = height;
	}
	
	/** 设置Position Changed Listener */
	public void setOnPositionChangedListener(IOnPositionChangedListener listener) {
	    positionListener = listener;
    }
	
	/** 设置ScrollBar 的 Panel */
	public void setScrollBarPanel(int layoutId) {
		// Inflating with this as root but not attaching gives the panel list layout params, which
		// measureChild reads, without making it a child.
		View view = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
		setScrollBarPanel(view);
	}
	
	public void setScrollBarPanel(View panel) {
		mScrollBarPanel = panel;
		// Hidden until awakenScrollBars shows it. requestLayout makes onMeasure measure it.
		mScrollBarPanel.setVisibility(View.GONE);
		requestLayout();
	}
	
	/** 设置滚动条的Panel的顶端偏移量 */
	public void setScrollBarPanelMarginTop(int marginTop) {
		// Takes effect at the next scroll event, shifting both the panel's range and the centre
		// used to find its row.
		mScrollBarPanelTopOffset = marginTop;
	}
	
	//--------------------------------------------------------------------------------------
	
	/**
	 * ScrollbarPanelListView的事件回调
	 */
	public interface IOnPositionChangedListener{
		
		/** item 改变回调 */
		public void onPositionChanged(ScrollbarPanelListView lv, int position, View scrollBarPanel);

		/** Scroll位置改变回调 */
		public void onScollPositionChanged(View scrollBarPanel, int position);
		
		/** Scroll停止回调 */
		public void onScrollIdle(ScrollbarPanelListView lv, int position);
	}
}
