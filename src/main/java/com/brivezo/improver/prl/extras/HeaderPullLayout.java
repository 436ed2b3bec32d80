/*
 * A pull header (or footer, chosen by PullMode) that shows the four stages of a pull-to-refresh
 * gesture: pull, release, refreshing and done. Each stage has a label from a four-entry table read
 * by index 0 to 3 in that order, and an arrow turns 180 degrees between the pull and release
 * stages. The hosting code calls the set*State methods as the gesture moves on, and it calls
 * setPullPadding to shift the header by its top padding. That shift happens at once, or is
 * animated by a SmoothChangePaddingRunnable posted to this view. A force-hide flag makes every
 * state method hide the arrow, spinner and text until the flag is cancelled.
 */
package com.brivezo.improver.prl.extras;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.improver.prl.PullMode;
import com.brivezo.lib.special.movie.R;
import com.brivezo.log.Log;

/**
 * 下拉刷新以及刷新状态布局
 */
public class HeaderPullLayout extends LinearLayout {

    /**
     * Shared by all instances; a linear interpolator returns its input, so sharing it carries no
     * per-view state.
     */
    private static final Interpolator interpolator = new LinearInterpolator();
    //mode - label
    private static final int[] headerLabels = new int[]{
            R.string.lib_prl_header_pull_label_vertical,
            R.string.lib_prl_header_release_label_vertical,
            R.string.lib_prl_header_refreshing_label_vertical,
            R.string.lib_prl_header_done_label_vertical
    };
    /**
     * Same order as headerLabels (pull, release, refreshing, done), which the state methods read
     * by index 0 to 3.
     */
    private static final int[] footerLabels = {
            R.string.lib_prl_footer_pull_label_vertical,
            R.string.lib_prl_footer_release_label_vertical,
            R.string.lib_prl_footer_refreshing_label_vertical,
            R.string.lib_prl_footer_done_label_vertical
    };
    protected PullMode mPullMode;
    protected View mPullHeaderView;
    protected TextView mStateTextView;
    protected ProgressBar mProgressBar;
    protected RelativeLayout mHeaderLayout;

    protected ImageView mArrowImageView;

    protected RotateAnimation mRotateAnimation;
    protected RotateAnimation mReverseAnimation;

    /**
     * init sets this to the mode's table, and setPullStatusLabels replaces it; the state methods
     * read their text from here.
     */
    protected int[] mPullStatusHints;
    //是否强行隐藏header
    protected boolean mHideForce;

    /**
     * The one padding animation in flight; each smooth setPullPadding call replaces it.
     */
    private SmoothChangePaddingRunnable smoothScrollRunnable;

    public HeaderPullLayout(Context context) {
        this(context, PullMode.Header);
    }

    public HeaderPullLayout(Context context, PullMode mode) {
        super(context);
        mPullMode = mode;
        init(context, mPullMode);
    }

    @SuppressWarnings("ResourceType")
    private int getLabelResource(int index) {
        if (mPullMode == PullMode.Header) {
            return headerLabels[index];
        } else {
            return footerLabels[index];
        }
    }

    private void hideStateViews() {
        // Changes only views that are VISIBLE, so a view already GONE stays GONE and does not
        // start taking layout space.
        if (mArrowImageView.getVisibility() == View.VISIBLE) {
            mArrowImageView.setVisibility(View.INVISIBLE);
        }
        if (mProgressBar.getVisibility() == View.VISIBLE) {
            mProgressBar.setVisibility(View.INVISIBLE);
        }
        if (mStateTextView.getVisibility() == View.VISIBLE) {
            mStateTextView.setVisibility(View.INVISIBLE);
        }
    }

    private int[] getVisiblePullLabels() {
        if (mPullMode == PullMode.Header) {
            return mPullStatusHints == null ? headerLabels : mPullStatusHints;
        } else {
            return mPullStatusHints == null ? footerLabels : mPullStatusHints;
        }
    }

    /**
     * 取消强行隐藏
     */
    public void cancelForceHideHeader() {
        mHideForce = false;
    }

    /**
     * 强行隐藏正在显示的Header
     * <ul>
     * <li>如果隐藏了header则不显示状态文字, 也不会显示Arrow</li>
     * </ul>
     */
    public void hideHeaderForce() {
        // The flag stays set through later state changes until cancelForceHideHeader; after
        // cancelling, the views reappear only on the next state call.
        mHideForce = true;

        mStateTextView.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.INVISIBLE);
        mArrowImageView.setVisibility(View.INVISIBLE);
    }

    protected void init(Context context, PullMode mode) {
        if (mode == PullMode.Header) {
            // Both modes inflate the same layout; only the label table differs.
            mPullHeaderView = View.inflate(context, R.layout.lib_prl_header_vertical, null);
            mPullStatusHints = headerLabels;
        } else {
            mPullHeaderView = View.inflate(context, R.layout.lib_prl_header_vertical, null);
            mPullStatusHints = footerLabels;
        }

        mHeaderLayout = (RelativeLayout) mPullHeaderView.findViewById(R.id.lay_pull_header);
        mStateTextView = (TextView) mPullHeaderView.findViewById(R.id.tv_pull_state);
        mProgressBar = (ProgressBar) mPullHeaderView.findViewById(R.id.pull_progress_bar);
        mArrowImageView = (ImageView) mPullHeaderView.findViewById(R.id.iv_pull_arrow);

        addView(mPullHeaderView);
        initAnimations();
    }

    protected void initAnimations() {
        // Rotates the arrow from 0 to -180 degrees around its own centre in 250 ms; fillAfter
        // keeps it flipped once the animation ends.
        mRotateAnimation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setDuration(250);
        mRotateAnimation.setInterpolator(interpolator);
        mRotateAnimation.setFillAfter(true);

        // Turns the arrow back from -180 to 0 degrees, slightly faster, at 200 ms.
        mReverseAnimation = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mReverseAnimation.setDuration(200);
        mReverseAnimation.setInterpolator(interpolator);
        mReverseAnimation.setFillAfter(true);

    }

    public void setDoneState() {
        if (mHideForce) {
            hideStateViews();
            return;
        }

        mProgressBar.setVisibility(View.GONE);
        mStateTextView.setVisibility(View.VISIBLE);
        // clearAnimation drops the filled-after rotation, so the arrow draws unrotated again; its
        // visibility is left as it was.
        mArrowImageView.clearAnimation();
        int[] pulLabels = getVisiblePullLabels();
        mStateTextView.setText(pulLabels[3]);
    }

    /**
     * [该方法还没有实现]
     */
    public void setExtraHeaderView(View view) {
    }

    public void setHeaderBackground(int backgroundRes) {
        mHeaderLayout.setBackgroundResource(backgroundRes);
    }

    public void setHeaderPullArrow(int pullArrowRes) {
        mArrowImageView.setImageResource(pullArrowRes);
    }

    public void setHeaderSize(int height) {
        // New params replace any that came from the XML and keep the full width at the given
        // height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, height);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        mHeaderLayout.setLayoutParams(params);
        requestLayout();
        invalidate();
    }

    public void setHeaderTextColor(int color) {
        mStateTextView.setTextColor(color);
    }

    /**
     * 设置header或footer View的Padding
     *
     * @param paddingTop
     */
    public void setPullPadding(int paddingTop) {
        // Zeroes the left, right and bottom padding, unlike the animated path, which keeps them.
        setPadding(0, paddingTop, 0, 0);
    }

    /**
     * 设置header或footer View的padding
     *
     * @param paddingTop
     * @param smoothScroll 滚动
     */
    public void setPullPadding(int paddingTop, boolean smoothScroll) {
        if (!smoothScroll) {
            setPullPadding(paddingTop);
        } else {
            // The animation length is clamped to the range 200 to 400 ms.
            final int topMin = 200;
            final int topMax = 400;
            final int topPadding = getPaddingTop();
            long duration = 0;

            final ViewGroup.LayoutParams lp = mHeaderLayout.getLayoutParams();
            int height;
            if (lp != null && (height = lp.height) > 0) {
                // duration = 200 * distance / height / 2. With height 100 and a move from 0 to 300
                // this gives 300 ms; a move from 0 to 100 gives 100, raised to 200. Without a
                // positive fixed height (such as MATCH_PARENT or WRAP_CONTENT) it stays 0 and is
                // raised to 200.
                duration = (int) ((topMin * 1.0 * (Math.abs(paddingTop - topPadding)) / height) / 2);
            }

            if (duration > topMax) {
                duration = topMax;
            }
            if (duration < topMin) {
                duration = topMin;
            }

            int fromPadding = topPadding;
            // When an animation is in flight, the new one starts from that animation's target
            // rather than from the padding on screen now.
            if (smoothScrollRunnable != null && smoothScrollRunnable.isRunning()) {
                fromPadding = smoothScrollRunnable.getPaddingTo();
            }

            if (smoothScrollRunnable != null) {
                if (smoothScrollRunnable.isRunning()) {
                    // finish jumps to the old target before stopping, so the padding shown matches
                    // the new animation's starting point.
                    smoothScrollRunnable.finish();
                } else {
                    smoothScrollRunnable.stop();
                }
            }
            smoothScrollRunnable = new SmoothChangePaddingRunnable(fromPadding, paddingTop, duration,
                    new OnSmoothScrollFinishedListener() {
                        @Override
                        public void onSmoothScrollFinished() {
                            Log.d("widget.HeaderPullLayout", "onSmoothScrollFinished ");
                        }
                    });

            // The first run only records the start time; the padding starts changing on the next
            // frame.
            post(smoothScrollRunnable);
        }
    }

    /**
     * A null or empty array gives four lib_prl_label_null entries. Otherwise up to four entries
     * are copied, and entries that are missing or not positive fall back to the mode's default.
     * For example, {x, 0} becomes [x, default release, default refreshing, default done]; entries
     * past the fourth are ignored.
     */
    public void setPullStatusLabels(int[] pullStatusLabels) {
        if (pullStatusLabels == null || pullStatusLabels.length == 0) {
            mPullStatusHints = new int[]{
                    R.string.lib_prl_label_null,
                    R.string.lib_prl_label_null,
                    R.string.lib_prl_label_null,
                    R.string.lib_prl_label_null
            };
            return;
        }

        int length = headerLabels.length;
        mPullStatusHints = new int[length];
        int size = pullStatusLabels.length;

        for (int i = 0; i < length; i++) {
            if (i < size) {
                int labelRes = pullStatusLabels[i];
                if (labelRes <= 0) {
                    labelRes = getLabelResource(i);
                }
                mPullStatusHints[i] = labelRes;
            } else {
                mPullStatusHints[i] = getLabelResource(i);
            }
        }
    }

    public void setPullToRefreshState(boolean reverseArrow) {
        if (mHideForce) {
            hideStateViews();
            return;
        }

        mProgressBar.setVisibility(View.GONE);
        mStateTextView.setVisibility(View.VISIBLE);
        mArrowImageView.setVisibility(View.VISIBLE);
        // Pass true when coming back from the release stage, so the flipped arrow turns back.
        if (reverseArrow) {
            mArrowImageView.startAnimation(mReverseAnimation);
        }
        int[] pulLabels = getVisiblePullLabels();
        mStateTextView.setText(pulLabels[0]);
    }

    public void setRefreshingState() {
        if (mHideForce) {
            hideStateViews();
            return;
        }

        mProgressBar.setVisibility(View.VISIBLE);
        mStateTextView.setVisibility(View.VISIBLE);
        mArrowImageView.clearAnimation();
        // The arrow is removed from the layout while the spinner shows in its place.
        mArrowImageView.setVisibility(View.GONE);
        int[] pulLabels = getVisiblePullLabels();
        mStateTextView.setText(pulLabels[2]);
    }

    public void setReleaseToRefreshState() {
        if (mHideForce) {
            hideStateViews();
            return;
        }

        mProgressBar.setVisibility(View.GONE);
        mArrowImageView.setVisibility(View.VISIBLE);
        mStateTextView.setVisibility(View.VISIBLE);
        mArrowImageView.startAnimation(mRotateAnimation);
        int[] pulLabels = getVisiblePullLabels();
        mStateTextView.setText(pulLabels[1]);
    }

    public void setTextSize(int unit, float size) {
        mStateTextView.setTextSize(unit, size);
    }

    interface OnSmoothScrollFinishedListener {
        void onSmoothScrollFinished();
    }

    /**
     * Animates this view's top padding linearly from start to target over duration ms, posting
     * itself again on each animation frame until it reaches the target or is stopped.
     */
    final class SmoothChangePaddingRunnable implements Runnable {
        private final Interpolator interpolator;
        private final int paddingDelta;
        private final int startPadding;
        private final int targetPadding;
        private final long duration;
        private OnSmoothScrollFinishedListener listener;

        private boolean running = true;
        private long startTime = -1;
        /**
         * Updated on each frame; it holds -1 until the first padding is applied.
         */
        private int currentPadding = -1;

        public SmoothChangePaddingRunnable(int startPadding, int padding, long duration, OnSmoothScrollFinishedListener listener) {
            this.startPadding = startPadding;
            this.targetPadding = padding;
            this.paddingDelta = padding - startPadding;
            this.duration = duration;
            this.listener = listener;
            interpolator = new LinearInterpolator();
        }

        private void applyPadding(int padding) {
            Log.i("widget.HeaderPullLayout", "-------- change padding: " + padding);
            // Keeps the left, right and bottom padding unchanged.
            setPadding(getPaddingLeft(), padding, getPaddingRight(), getPaddingBottom());
        }

        public void finish() {
            applyPadding(targetPadding);
            stop();
        }

        public int getPaddingTo() {
            return targetPadding;
        }

        public boolean isRunning() {
            // True until stop is called or the padding has reached the target.
            return running && targetPadding != currentPadding;
        }

        @Override
        public void run() {

			/* Only set startTime on the first run,
              else calculate the current padding */
            if (startTime == -1) {
                startTime = System.currentTimeMillis();
            } else {
				/* Elapsed time is normalized to the range 0..1000 in long */
                long normalizedTime = (1000 * (System.currentTimeMillis() - startTime)) / duration;
                normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);

                // At 1000 the result equals the target exactly, which ends the repost loop below.
                currentPadding = (int) (startPadding + paddingDelta * interpolator.getInterpolation(normalizedTime / 1000f));
                applyPadding(currentPadding);
            }

            if (running && targetPadding != currentPadding) {
                // postOnAnimation schedules the next step on the next animation frame.
                ViewCompat.postOnAnimation(HeaderPullLayout.this, this);
            } else {
                if (listener != null) {
                    listener.onSmoothScrollFinished();
                }
            }
        }

        public void stop() {
            running = false;
            // removeCallbacks removes any pending post of this runnable from the view's queue.
            removeCallbacks(this);
        }

    }

}
