/*
 * Four callbacks named after the PullState values other than LOADING_MORE, each given the pull
 * direction, plus a setter for the state listener.
 */
package com.brivezo.improver.prl;

/**
 * 下拉刷新控件接收PullRefreshProxy状态回调的接口。from在手势之外可能为null
 */
public interface IPullRefreshBase {
    void onPullToRefresh(PullMode from);

    void onReleaseToRefresh(PullMode from);

    void onRefreshing(PullMode from);

    void onDone(PullMode from);

    void setIPullEventListener(IPullEventListener listener);
}
