/*
 * Draws one small circle per page of an attached ViewPager and highlights the selected one.
 * setViewPager registers a listener that records the selected position and triggers a redraw.
 * onMeasure and onDraw both read the page count live from the adapter, so they always agree on how
 * many circles exist. Radius and default stroke width are fixed in density-independent pixels at
 * construction, and the colour setters only repaint because they do not change the size.
 */
package com.brivezo.lib.vpi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager的圆点指示器：每页一个圆，当前页用fill色并描strokeFill边，其余页用page色并描strokePage边
 */
public class CirclePageIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Three dp, set once from the display density; with centres 3 radii apart, this leaves one
     * radius of gap between neighbouring circles.
     */
    private final float radius;
    private int fillColor = 0xFFFFFFFF;
    private int pageColor = 0x00000000;
    private int strokeFillColor = 0xFFDDDDDD;
    private int strokePageColor = 0xFFDDDDDD;
    private float strokeWidth;

    private ViewPager viewPager;
    private int currentPage;
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            invalidate();
        }
    };

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        strokeWidth = density;
    }

    private int getCount() {
        PagerAdapter adapter = viewPager != null ? viewPager.getAdapter() : null;
        return adapter != null ? adapter.getCount() : 0;
    }

    /**
     * 可重复调用：监听只加一次，每次重新读取页数和当前页
     */
    public void setViewPager(ViewPager vp) {
        // For the same pager again the listener stays as it is, avoiding a second registration,
        // but the count and current page are still reread. vp must not be null.
        if (viewPager != vp) {
            if (viewPager != null) {
                viewPager.removeOnPageChangeListener(pageChangeListener);
            }
            vp.addOnPageChangeListener(pageChangeListener);
            viewPager = vp;
        }
        currentPage = vp.getCurrentItem();
        // requestLayout is needed because the page count, and with it the measured width, may have
        // changed.
        requestLayout();
        invalidate();
    }

    public void setFillColor(int color) {
        fillColor = color;
        invalidate();
    }

    public void setPageColor(int color) {
        pageColor = color;
        invalidate();
    }

    public void setStrokeFillColor(int color) {
        strokeFillColor = color;
        invalidate();
    }

    public void setStrokePageColor(int color) {
        strokePageColor = color;
        invalidate();
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 圆心间距为3倍半径
        int count = getCount();
        // The stroke is centred on the circle's edge, so half its width spills outside on each
        // side. Example: density 2 gives radius 6, stroke 2 and size 14, and with 3 pages the
        // content width is 14 + 2 × 18 = 50.
        float size = 2 * radius + strokeWidth;
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + size + Math.max(count - 1, 0) * 3 * radius);
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + size);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        float spacing = 3 * radius;
        // The first centre is placed so the whole row is centred. With width 50, no padding and 3
        // pages, (50 - 36) / 2 = 7, giving centres at 7, 25 and 43; with no pages the loop draws
        // nothing.
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - (count - 1) * spacing) / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        paint.setStrokeWidth(strokeWidth);
        for (int i = 0; i < count; i++, cx += spacing) {
            boolean current = i == currentPage;
            // Style and colour are reset for every circle because the stroke pass below leaves the
            // shared paint in STROKE mode.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(current ? fillColor : pageColor);
            canvas.drawCircle(cx, cy, radius, paint);
            // A Paint stroke width of 0 draws a one-pixel hairline, so the outline pass is skipped
            // entirely instead.
            if (strokeWidth > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(current ? strokeFillColor : strokePageColor);
                canvas.drawCircle(cx, cy, radius, paint);
            }
        }
    }
}
