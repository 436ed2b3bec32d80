/*
 * Shows a horizontally scrollable row of text tabs, one per page of an attached ViewPager, with an
 * underline that slides between tabs. setViewPager rebuilds the tabs inside a single LinearLayout,
 * and a tab's index equals its page index because the container holds nothing else. Pager scroll
 * callbacks store the left page and its fractional offset, which both re-centre the strip and
 * place the underline in onDraw. Page selection only recolours the tab text.
 */
package com.brivezo.lib.vpi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标签条：每页一个标签（adapter.getPageTitle），点击切页，下划线跟随滑动，标签多时可横向滚动
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private static final int TEXT_COLOR = 0xFF666666;
    private static final int SELECTED_COLOR = 0xFFFF6600;

    private final LinearLayout tabsContainer;
    private final Paint underlinePaint = new Paint();
    private final int underlineHeight;
    private final int tabPadding;

    private ViewPager pager;
    private int currentPosition;
    private float currentOffset;

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page on the left, and positionOffset runs from 0 toward 1 as the
            // next page comes in; both are kept for onDraw.
            currentPosition = position;
            currentOffset = positionOffset;
            scrollToTab();
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    private final OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The index in the container is the page index. Tabs are created only in setViewPager,
            // so pager is already set by the time any click arrives.
            pager.setCurrentItem(tabsContainer.indexOfChild(v));
        }
    };

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport lets the container stretch to the strip's width when the tabs are
        // narrower, and each tab's weight of 1 shares out the spare space.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // A ViewGroup skips onDraw by default, and the underline is drawn there, so drawing must
        // be switched on.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        underlineHeight = (int) (2 * density);
        tabPadding = (int) (16 * density);
        underlinePaint.setColor(SELECTED_COLOR);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 每次调用都按当前adapter重建标签
     */
    public void setViewPager(ViewPager vp) {
        if (pager != vp) {
            if (pager != null) {
                pager.removeOnPageChangeListener(pageChangeListener);
            }
            vp.addOnPageChangeListener(pageChangeListener);
            pager = vp;
        }
        // Old tabs are discarded so that tab count and page count stay equal after an adapter
        // change.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = vp.getAdapter();
        int count = adapter != null ? adapter.getCount() : 0;
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(tabClickListener);
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
        }
        currentPosition = vp.getCurrentItem();
        // The offset is reset so the underline rests fully under the current tab until the next
        // scroll callback. Centring happens in onLayout, once the new tabs have positions.
        currentOffset = 0;
        selectTab(currentPosition);
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == position ? SELECTED_COLOR : TEXT_COLOR);
        }
    }

    /**
     * 让当前标签（含滑动偏移）居中
     */
    private void scrollToTab() {
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab != null) {
            // Example: tab left 300, width 100, offset 0.5 and strip width 400 give 300 + 50 - 150
            // = 200. HorizontalScrollView clamps the value, so the first tabs scroll to 0 rather
            // than to a negative position.
            scrollTo(tab.getLeft() + (int) (currentOffset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Tab positions are valid only after layout, so centring is repeated here, for example
        // after setViewPager has added new tabs.
        scrollToTab();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab == null) {
            return;
        }
        // 滑动中的下划线在当前标签与下一标签之间插值
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        // Example: current tab 0 to 100, next tab 100 to 250 and offset 0.4 give an underline from
        // 40 to 160. On the last tab there is no next view, so the underline stays under the
        // current tab.
        if (next != null && currentOffset > 0) {
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        canvas.drawRect(left, getHeight() - underlineHeight, right, getHeight(), underlinePaint);
    }
}
