/*
 * A single callback with no arguments or result, asking for more items.
 */
package com.brivezo.improver.lv;

/**
 * 滚动到底部自动加载更多的监听
 */
public interface ILoadMoreListener {
    void loadMore();
}
