/*
 * Turns raw touch events into click and long-press callbacks. ACTION_DOWN records the start point
 * and posts a delayed long-press runnable. Leaving the touch slop, a cancel, a completed long
 * press or the lift itself clears pressed and removes that runnable. The click fires only if
 * pressed is still true at ACTION_UP.
 */
package com.brivezo.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 把触摸事件转换为单击/长按：按下后移动不超出touch slop，抬起时为单击；按住超过长按时间为长按（之后不再单击）
 */
public abstract class OnTouchConvertClickListener implements View.OnTouchListener {

    private float downX;
    private float downY;
    /** 当前手势仍可能成为单击 */
    private boolean pressed;
    /**
     * Kept because the posted runnable has no view argument; a later ACTION_DOWN on another view
     * replaces it.
     */
    private View pressedView;

    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            // Clearing pressed first means the following ACTION_UP does not also deliver a click.
            pressed = false;
            onLongClick(pressedView);
        }
    };

    protected abstract void onClick(View v);

    protected abstract void onLongClick(View v);

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                pressed = true;
                pressedView = v;
                // Posted on the touched view, so cancel() must remove it from that same view.
                v.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                // The slop is scaled for the screen density, so the allowed drift is the same
                // physical distance on every device.
                int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                // Once the finger passes the slop, the gesture stays cancelled even if it moves
                // back inside.
                if (pressed && (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop)) {
                    cancel(v);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pressed) {
                    // The pending long press is removed before onClick, so a quick tap never
                    // produces both callbacks.
                    cancel(v);
                    onClick(v);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                cancel(v);
                break;
        }
        // Returning true consumes every event, so the view's own click and long-click handling
        // never sees these touches.
        return true;
    }

    private void cancel(View v) {
        pressed = false;
        v.removeCallbacks(longPressRunnable);
    }
}
