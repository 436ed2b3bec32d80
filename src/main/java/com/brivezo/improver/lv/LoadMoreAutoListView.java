/*
 * Adds automatic load-more to the list. When scrolling stops with the last row visible and more
 * data is flagged, loadMore is called once and blocked until onRefreshComplete. Through the
 * parent's overridden setter, init makes this class's listener the delegate of the parent's
 * internal listener. A caller's listener becomes this one's delegate, so image pausing, load-more
 * and the caller each receive every event.
 */
package com.brivezo.improver.lv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

/**
 * 加载更多扩展类，支持滚动到列表底部自动加载<br>
 * Listview提供刷新方法，在重写的onRefreshComplete方法中刷新
 */
public class LoadMoreAutoListView extends ListViewImprove {
	//需要加载更多监听
	private ILoadMoreListener loadMoreListener;
	//是否还有更多
	private boolean hasMore;
	//是否正在加载
    private boolean loadingMore;
    
	/**
	 * Separate from the parent's private field of the same name; it is the middle link of the
	 * listener chain.
	 */
	private InternalScrollListener scrollListener;

	public LoadMoreAutoListView(Context context) {
		this(context, null);
	}

	public LoadMoreAutoListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public LoadMoreAutoListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// 设置添加滚动监听器
		scrollListener = new InternalScrollListener();
		super.setOnScrollListener(scrollListener);
	}

	//------------------------------------------------------------------------------
	
	public boolean isHasMore(){
		return  hasMore;
	}
	
	/** 判断最后条目是否可见 */
	public boolean isLastPostionVisible() {
		int allItemCount = getCount();
		// False when the list is empty; with 10 rows it is true only if position 9 is the last
		// visible one.
		return (getLastVisiblePosition() == allItemCount -1 && allItemCount > 0);
	}
	
	/** 加载完成之后回调函数 */
	public void onRefreshComplete() {
		// The only place loadingMore is cleared, so skipping it after a load stops all further
		// loadMore calls.
		loadingMore = false;
	}

	public void setHasMore(boolean hasMore){
		this.hasMore = hasMore;
	}
	
	public void setILoadMoreListener(ILoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}
	
	/**
	 * Set an optional {@link OnScrollListener} which will be called in {@link OnScrollListener#onScrollStateChanged(AbsListView, int) and
	 * #OnScrollListener#onScroll(AbsListView, int, int, int)}.<br />
	 */
	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		scrollListener.delegate = listener;
	}
	//------------------------------------------------------------------------------
	private class InternalScrollListener implements AbsListView.OnScrollListener {
		private AbsListView.OnScrollListener delegate;
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (delegate != null) {
				delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Tested only when scrolling comes to rest, not on each scroll event.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& loadMoreListener != null && hasMore 
					&& !loadingMore && isLastPostionVisible()) {
				loadingMore = true;
				loadMoreListener.loadMore();
			}
			
			if (delegate != null) {
				delegate.onScrollStateChanged(view, scrollState);
			}
		}

	}
}
