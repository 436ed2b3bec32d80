/*
 * A single callback that is told the new PullState and the PullMode it came from.
 */
package com.brivezo.improver.prl;

/**
 * 下拉状态变化监听
 */
public interface IPullEventListener {
    void onPullEvent(PullState state, PullMode from);
}
