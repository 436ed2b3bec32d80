/*
 * Draws a single horizontal dashed line across the view's width, between the left and right
 * padding. The colour and dash pattern are read from XML attributes once, at construction, and
 * each draw rebuilds the path at the current size.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.brivezo.lib.special.movie.R;
import com.brivezo.util.ResourceUtil;

/**
 * 绘制一条水平虚线的{@link android.view.View View}
 */
public class DashLineView extends View {

    private final Paint paint;
    private Path path;

    private float dashGap;
    private float dashWidth;
    private int lineColor;

    public DashLineView(Context context) {
        this(context, null);
    }

    public DashLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DashLine, 0, defStyle);
        dashGap = ta.getDimension(R.styleable.DashLine_dashGap, 0F);
        dashWidth = ta.getDimension(R.styleable.DashLine_dashWidth, 0F);
        lineColor = ta.getColor(R.styleable.DashLine_lineColor,
                ResourceUtil.getColor(context, R.color.white));
        ta.recycle();
        paint = new Paint();
        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.STROKE);
        // Dashes alternate dashWidth of ink with dashGap of space. Both default to 0 when unset,
        // and the colour defaults to white.
        paint.setPathEffect(new DashPathEffect(new float[]{dashWidth, dashGap}, 0));
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getPaddingRight();
        int bottom = getPaddingBottom();
        // The stroke is as thick as the height inside the vertical padding. It is centred on the
        // path at y = top, so it spans half its width on each side of that line.
        paint.setStrokeWidth(getHeight() - top - bottom);
        path.reset();
        path.moveTo(left, top);
        path.lineTo(getWidth() - right, top);// 添加一条直线路径
        canvas.drawPath(path, paint);
    }
}
