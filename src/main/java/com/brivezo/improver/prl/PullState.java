/*
 * The five states that a pull-to-refresh list can report through IPullEventListener.
 */
package com.brivezo.improver.prl;

/**
 * 下拉刷新状态
 */
public enum PullState {
    DONE,
    PULL_TO_REFRESH,
    RELEASE_TO_REFRESH,
    REFRESHING,
    LOADING_MORE
}
