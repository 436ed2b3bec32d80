/*
 * A single callback that receives each raw MotionEvent and has no return value.
 */
package com.brivezo.improver.prl;

import android.view.MotionEvent;

/**
 * 在列表分发之前观察每个触摸事件，不能消费事件
 */
public interface IOnTouchEventListener {
    void onTouch(MotionEvent ev);
}
