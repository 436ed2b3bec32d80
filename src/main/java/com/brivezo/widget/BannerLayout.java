/*
 * Wraps a ViewPager and a CirclePageIndicator inflated from a layout, styles the indicator from
 * CirclePageIndicator attributes, and turns pages on a timer. A Handler holding the layout through
 * a WeakReference posts itself message 0 every three seconds and moves to the next page, going
 * from the last page back to the first without animation. The timer starts on attach when rotate
 * is set, stops on detach, pauses while a touch is down and resumes three seconds after the touch
 * ends. scrollLocked skips page changes while the timer keeps running. restart reads the adapter
 * count, so setAdapter must come first.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.brivezo.lib.special.movie.R;
import com.brivezo.lib.vpi.CirclePageIndicator;
import com.brivezo.log.Log;

import java.lang.ref.WeakReference;

/**
 * <p>广告OrCMS运营栏位布局，本layout封装了ViewPager+CirclePageIndicator的配置，
 * 提供明确的实现布局接口，无需其他的配置
 * </p>
 */
public class BannerLayout extends RelativeLayout {
    private ViewPager viewPager;
    private CirclePageIndicator indicator;
    /**
     * 每隔几秒自动旋转幻灯片
     */
    private RotateHandler rotateHandler;
    /**
     * 是否自动旋转幻灯，默认进行旋转
     */
    private boolean rotate = true;

    /**
     * These keep -1000, or -1 for the stroke width, when the attribute is absent, so
     * applyIndicatorStyle leaves the indicator's own defaults in place.
     */
    private int fillColor;
    private int pageColor;
    private int strokeFillColor;
    private int strokePageColor;
    private float strokeWidth;

    /**
     * 是否锁定轮转
     */
    private boolean scrollLocked;

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.CirclePageIndicator, defStyleAttr, 0);
        // The indicator's styleable is read from this layout's own attributes, so indicator
        // colours can be set on the banner in XML.
        fillColor = a.getColor(R.styleable.CirclePageIndicator_vpiFillColor, -1000);
        pageColor = a.getColor(R.styleable.CirclePageIndicator_vpiPageColor, -1000);
        strokeFillColor = a.getColor(R.styleable.CirclePageIndicator_vpiStrokeFillColor, -1000);
        strokePageColor = a.getColor(R.styleable.CirclePageIndicator_vpiStrokePageColor, -1000);
        strokeWidth = a.getDimension(R.styleable.CirclePageIndicator_vpiStrokeWidth, -1);
        a.recycle();
        initViews();
    }

    /**
     * Inflating with this as root adds the views as children, so the lookups below find them; the
     * styling has to come after the lookup.
     */
    private void initViews() {
        rotateHandler = new RotateHandler(this);
        LayoutInflater.from(getContext()).inflate(R.layout.lib_cias_layout_banner, this);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        indicator = (CirclePageIndicator) findViewById(R.id.indicators);
        applyIndicatorStyle();
    }

    /**
     * 配置引导器的样式，应用自定义
     */
    private void applyIndicatorStyle() {
        if (fillColor != -1000) {
            indicator.setFillColor(fillColor);
        }
        if (pageColor != -1000) {
            indicator.setPageColor(pageColor);
        }
        if (strokeFillColor != -1000) {
            indicator.setStrokeFillColor(strokeFillColor);
        }
        if (strokePageColor != -1000) {
            indicator.setStrokePageColor(strokePageColor);
        }
        if (strokeWidth != -1) {
            indicator.setStrokeWidth(strokeWidth);
        }
    }

    /**
     * 自动旋转
     */
    private static class RotateHandler extends Handler {
        /**
         * A weak reference keeps queued messages from holding the layout; once it is gone,
         * handleMessage returns without rescheduling, which ends the loop.
         */
        private WeakReference<BannerLayout> layoutRef;

        public RotateHandler(BannerLayout layout) {
            this.layoutRef = new WeakReference<BannerLayout>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            if (layoutRef == null || layoutRef.get() == null) {
                return;
            }
            ViewPager viewPager = layoutRef.get().viewPager;
            if ((viewPager != null && viewPager.getAdapter() != null) && !layoutRef.get().scrollLocked) {
                int currItem = viewPager.getCurrentItem();
                int count = viewPager.getAdapter().getCount();
                // 没有页面时不翻页
                if (count > 0) {
                    // For a non-negative currItem this equals (currItem + 1) % count; with count
                    // 4, page 0 goes to 1 and page 3 goes to 0.
                    int next = (currItem + count + 1) % count;
                    if (next < count) {
                        // 从最后一页回到第一页时不做平滑滚动
                        boolean smoothScroll = ((next == 0) && (currItem == (--count))) ? false : true;
                        viewPager.setCurrentItem(next, smoothScroll);
                    }
                }
            }
            // Reschedules even when no page changed (no adapter, no pages, or locked), so the loop
            // runs until removeMessages(0).
            sendMessageDelayed(obtainMessage(0), 3 * 1000);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();

        // Touches are seen here before any child, so the timer stops during a drag on the pager;
        // the event is still passed on unchanged.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                pause();
                Log.e("test", "---------- ACTION_DOWN ...");
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resume();
                Log.e("test", "---------- ACTION_UP / ACTION_CANCEL ...");
                break;

        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean isActivated() {
        return super.isActivated();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // 开始滚动
        if (rotate) {
            // Sent without delay, so the first page change happens right after attaching.
            rotateHandler.sendMessage(rotateHandler.obtainMessage(0));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 滚动停止

        rotateHandler.removeMessages(0);
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        // Returning true keeps hover events from reaching the children.
        return true;
    }

    /**
     * Removes pending ticks only; resume or restart starts them again.
     */
    public void pause() {
        rotateHandler.removeMessages(0);
    }

    /**
     * 重置ViewPager的当前item为0，并且重启定时滚动任务
     */
    public void restart() {
        pause();
        // Needs an adapter; with no pages the timer stays stopped.
        if (viewPager.getAdapter().getCount() > 0) {
            setCurrentItem(0);
            resume();
        }
    }

    public void resume() {
        if (rotate) {
            // Does not clear pending ticks first, so each call adds one more message 0 to the
            // queue.
            rotateHandler.sendMessageDelayed(rotateHandler.obtainMessage(0), 3 * 1000);
        }
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        // The indicator is bound after the adapter is on the pager so it can read the page count.
        indicator.setViewPager(viewPager);
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        viewPager.setCurrentItem(item, smoothScroll);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.setOnPageChangeListener(listener);
    }

    /**
     * Affects only later attach and resume calls; a running timer keeps going.
     */
    public void setRotate(boolean rotate) {
        this.rotate = rotate;
    }
}
