/*
 * Stretches a background view above a ListView as the user drags down from the top, then animates
 * it back and may start a header refresh. setHeaderView must run first, since every touch path
 * reads bgView, headerView and bgLayoutParams. dispatchTouchEvent records the resting height on
 * ACTION_DOWN and grows the height by half the drag distance on ACTION_MOVE. On ACTION_UP or
 * ACTION_CANCEL it hands the return to a SmoothChangeHeightRunnable that steps the height each
 * animation frame. Every height change writes the shared bgLayoutParams and then posts a
 * requestLayout.
 */
package com.brivezo.improver.prl.internal;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ListView;
import android.widget.Scroller;

import com.brivezo.improver.prl.IPullRefreshBase;
import com.brivezo.improver.prl.PullMode;
import com.brivezo.improver.prl.PullState;
import com.brivezo.lib.special.movie.R;
import com.brivezo.log.Log;

public class HeaderImagePullRefreshProxy extends PullRefreshProxy {
    /**
     * Set true when a release starts the return and false during a qualifying drag; computeScroll
     * applies scroller positions only while it is true.
     */
    private boolean scrolling;

    private final int maxPullDistance;
    private final int distanceToRefresh;

    private SmoothChangeHeightRunnable changeHeightRunnable;

    private Scroller scroller;
    private View headerView;
    private float touchY, touchDownY;

    ViewGroup.LayoutParams bgLayoutParams;
    View bgView;
    /**
     * Resting height that drags grow from and releases return to; taken from the layout params and
     * re-read on each ACTION_DOWN.
     */
    private int baseHeight;

    private TouchTool touchTool;


    private class TouchTool{
        private int startHeight;

        public TouchTool(int startHeight) {
            this.startHeight = startHeight;
        }

        /**
         * Halves the drag so the view grows one pixel for every two the finger moves: with
         * startHeight 300 and a 100 px drag, the result is 350.
         */
        public int getScrollY(float lastDeltaY){
            return (int) (startHeight + lastDeltaY / 2);
        }
    }


    public HeaderImagePullRefreshProxy(Context context, AttributeSet attrs,
                                       int defStyle, ListView prlView, IPullRefreshBase prlBase, Mode pullMode) {
        super(context, attrs, defStyle, prlView, prlBase, pullMode);
        Resources res = context.getResources();
        maxPullDistance = res
                .getDimensionPixelOffset(R.dimen.lib_prl_header_image_pull_max_distance);
        distanceToRefresh = res.getDimensionPixelOffset(R.dimen.lib_prl_header_image_pull_distance_to_refresh);
        scroller = new Scroller(context);
    }

    /**
     * Falls back to the measured height when baseHeight is not positive, as with WRAP_CONTENT or
     * MATCH_PARENT layout params.
     */
    private int getBgViewHeight(){
        return baseHeight > 0 ? baseHeight : bgView.getHeight();
    }

    /**
     * Writes the height straight into the shared layout params and posts requestLayout to bgView's
     * queue, so the new size takes effect on a later layout pass.
     */
    private void applyBgHeight(int height){
        Log.i("widget.HeaderImagePullRefreshProxy", "-------- change bg view height: " + height);
        bgLayoutParams.height = height;
        bgView.post(new Runnable() {
            public void run() {
                bgView.requestLayout();
            }
        });
    }

    private void startChangeHeight(int fromHeight, int toHeight, int duration){
        Log.i("widget.HeaderImagePullRefreshProxy", "-------- startChangeHeight  duration: " + duration);
        // Only one animation may drive the height: a still-running one is finished, which first
        // snaps to its own target, while a completed one just has its pending callbacks removed.
        if(changeHeightRunnable != null){
            if(changeHeightRunnable.isRunning()){
                changeHeightRunnable.finish();
            }else{
                changeHeightRunnable.stop();
            }
        }

        changeHeightRunnable = new SmoothChangeHeightRunnable(fromHeight, toHeight, duration);
        bgView.post(changeHeightRunnable);
    }

    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int curY = scroller.getCurrY();
            if (!scroller.isFinished() && scrolling) {
                bgLayoutParams.height = curY;
                bgView.post(new Runnable() {
                    public void run() {
                        bgView.requestLayout();
                    }
                });
            }
            Log.e("test", "------ scroll header: " + curY);
        }
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Consumes every event while the scroller is still moving, so a new drag cannot fight an
        // unfinished scroll.
        if(!scroller.isFinished()){
            return true;
        }
        boolean eat = false;
        int action = ev.getAction();
        touchY = ev.getY();

        if (action == MotionEvent.ACTION_DOWN) {
            baseHeight = getBgViewHeight();
            touchDownY = touchY;
            touchTool = new TouchTool(baseHeight);
        } else if (action == MotionEvent.ACTION_MOVE) {
            // A drag counts only while the header is on screen, its top has not scrolled above the
            // list, and the finger is at or below where it went down.
            boolean shouldScrollParent = headerView.isShown()
                    && headerView.getTop() >= 0
                    && (touchY >= touchDownY);
            if (shouldScrollParent) {
                // Keeps the list pinned to its first item so the list itself does not scroll while
                // the background stretches.
                mPrlView.setSelection(0);

                if(touchTool != null) {
                    float lastDeltaY = touchY - touchDownY;
                    int desY = touchTool.getScrollY(lastDeltaY);

                    // Heights past baseHeight plus maxPullDistance are skipped, not clamped, so
                    // the view keeps the last height applied within range.
                    if (desY >= baseHeight) {
                        if (desY <= (baseHeight + maxPullDistance)) {
                            applyBgHeight(desY);
                        }
                    }
                }

                scrolling = false;
                eat = false;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // The return starts from bgView's bottom edge, which equals its height when its top is
            // at zero.
            int difY = bgView.getBottom();
            scrolling = true;
            // Duration scales with the pull: a pull of maxPullDistance gives 250 and is cut to
            // 200, half of it gives 125, and a quarter gives 62 and is raised to 100.
            int duration = (int) (125 * (1.0 * (difY - baseHeight) / maxPullDistance * 2));
            if(duration > 200) duration = 200;
            else if(duration < 100) duration = 100;

            startChangeHeight(difY, baseHeight, duration);

            // A refresh starts only when neither a refresh nor a load-more is running and the
            // release is more than distanceToRefresh above baseHeight; the height animates back
            // either way.
            if (!isRefreshing() && !isLoadingMore() && (difY - baseHeight) > distanceToRefresh) {
                state = PullState.REFRESHING;
                this.refreshingStartTime = System.currentTimeMillis();
                // 上下拉刷新的状态控制，自己把自己放到刷新的位置
                mPrlBase.onRefreshing(PullMode.Header);
            }
        }
        return eat;
    }


    public void setHeaderView(View headerView, View bgView,
                              ViewGroup.LayoutParams bgLayoutParams) {
        if (bgLayoutParams == null) {
            throw new RuntimeException("bgView LayoutParams can not be null.");
        }
        this.headerView = headerView;
        this.bgView = bgView;
        this.bgLayoutParams = bgLayoutParams;
        this.baseHeight = bgLayoutParams.height;
        this.bgView.post(new Runnable() {
            public void run() {
                bgView.requestLayout();
            }
        });
    }

    /**
     * Animates bgView's height linearly from fromHeight to toHeight over duration milliseconds,
     * re-posting itself each animation frame.
     */
    final class SmoothChangeHeightRunnable implements Runnable {
        private long startTime = -1;
        private int currentHeight = -1;
        private final int fromHeight;
        private final int toHeight;
        private final int heightDelta;
        private final long duration;
        private final Interpolator interpolator;
        private boolean running = true;

        public SmoothChangeHeightRunnable(int fromHeight, int toHeight, long duration) {
            this.fromHeight = fromHeight;
            this.toHeight = toHeight;
            this.heightDelta = toHeight - fromHeight;
            this.duration = duration;
            this.interpolator = new LinearInterpolator();
        }

        public void finish(){
            applyBgHeight(toHeight);
            stop();
        }

        public boolean isRunning(){
            return !(!running || toHeight == currentHeight);
        }

        @Override
        public void run() {
            if (startTime == -1) {
                startTime = System.currentTimeMillis();
            } else {
                // Elapsed time as thousandths of the duration, clamped to 0..1000; from 400 to 300
                // over 200 ms, 100 ms in gives 500, a fraction of 0.5 and a height of 350.
                long normalizedTime = 1000 * (System.currentTimeMillis() - startTime) / duration;
                normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);
                this.currentHeight = (int) ((heightDelta * interpolator.getInterpolation(normalizedTime / 1000f)) + fromHeight);

                applyBgHeight(currentHeight);
            }

            // Rescheduling ends once the exact target is applied, which the clamp to 1000 produces
            // at or after the duration, or once stop has run.
            if (running && toHeight != currentHeight) {
                ViewCompat.postOnAnimation(bgView, this);
            }
        }

        /**
         * Removing callbacks drops any frame already posted, so no further height change is
         * applied.
         */
        public void stop() {
            this.running = false;
            bgView.removeCallbacks(this);
        }
    }
}
