/*
 * Two callbacks, one per refresh direction, with no arguments or results.
 */
package com.brivezo.improver.prl;

/**
 * 刷新监听：顶部下拉触发onRefresh，底部拉动或自动加载触发loadMore
 */
public interface IOnRefreshListener {
    void onRefresh();

    void loadMore();
}
