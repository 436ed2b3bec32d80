/*
 * Draws a stroked chevron arrow pointing left, up, right or down, optionally with a straight
 * shaft, sized to fill the view inside its padding. Attributes supply a colour state list, the
 * stroke width, the direction, the angle between the two arms and whether a shaft is drawn. onDraw
 * rebuilds the path from the current size and padding on every pass, then strokes it in the colour
 * that matches the current drawable state. buildPath takes half the arrow's spread and the arm
 * reach from tan(angle/2), clamps both to the space available, and then places the tip and the
 * shaft.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brivezo.lib.special.movie.R;

public class ArrowView extends View{

    /**
     * Values for arrowDirection; any other value reaches neither drawing branch in buildPath, so
     * the path stays empty and nothing is drawn.
     */
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_UP = 2;
    public static final int DIRECTION_RIGHT = 3;
    public static final int DIRECTION_DOWN = 4;

    private Paint paint;
    private Path path;

    private ColorStateList colorStateList;
    // 线宽
    private float arrowWidth;
    // 箭头方向，默认向左
    private int direction;
    // 夹角，默认90度
    private int angle;
    // 箭头线是否有尾巴
    private boolean hasShaft;

    public ArrowView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public ArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.ArrowView, defStyleAttr, 0);

        colorStateList = a.getColorStateList(R.styleable.ArrowView_arrowColor);
        // getDimension returns pixels, so the default stroke is 1px.
        arrowWidth = a.getDimension(R.styleable.ArrowView_arrowWidth, 1);
        direction = a.getInt(R.styleable.ArrowView_arrowDirection, DIRECTION_LEFT);
        // Angle between the two arms, in degrees.
        angle = a.getInt(R.styleable.ArrowView_arrowAngle, 90);
        hasShaft = a.getBoolean(R.styleable.ArrowView_arrowHasShaft, false);

        a.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(arrowWidth);
        paint.setStyle(Paint.Style.STROKE);

        path = new Path();
    }

    private boolean isHorizontal() {
        return direction == DIRECTION_LEFT || direction == DIRECTION_RIGHT;
    }

    private void buildPath() {
        path.reset();

        double axialInset = 0; // 斜边x轴距离
        double crossInset = 0; // 斜边y轴距离

        double tempTop = 0;
        double tempLeft = 0;
        double tempRight = 0;
        double tempBottom = 0;

        // These insets keep the stroke's outer edge inside the padding. The outer corner of the
        // tip lies w/2/sin(a) past the centre line along the axis, and each arm end sticks out
        // w/2*cos(a) across it, where a is the half-angle. Example: w=4 and angle 90 give
        // axialInset ≈ 2.83 and crossInset ≈ 1.41.
        axialInset = arrowWidth / 2f / Math.sin(angle / 2d * Math.PI / 180);
        crossInset = arrowWidth / 2f * Math.cos(angle / 2d * Math.PI / 180);

        // For left and right arrows the axial inset runs along x; for up and down it runs along y.
        // Padding is then added on all four sides.
        if (isHorizontal()) {
            tempLeft = axialInset;
            tempTop = crossInset;
            tempRight = axialInset;
            tempBottom = crossInset;
        } else {
            tempLeft = crossInset;
            tempTop = axialInset;
            tempRight = crossInset;
            tempBottom = axialInset;
        }

        tempLeft += getPaddingLeft();
        tempTop += getPaddingTop();
        tempRight += getPaddingRight();
        tempBottom += getPaddingBottom();

        int width = getWidth();
        int height = getHeight();

        if (direction != DIRECTION_LEFT && direction != DIRECTION_RIGHT) {
            /* 上下箭头 */
            // 计算夹角的正切值
            double tanViewAngle = Math.tan(angle / 2d * Math.PI / 180);
            // 箭头偏移量，向上D 或者 向下偏移D
            double deviation = ((width + tempLeft - tempRight) / 2.0 - tempLeft);
            // 箭头长度 = 偏移量D / 夹角正切值。确定2条斜线的起点和终点
            double armLength = deviation / tanViewAngle;

            // deviation is half the usable width and armLength = deviation / tan(angle/2). For
            // example, width 40 with insets of 4 per side gives deviation 16, and at 90 degrees
            // armLength is 16. If that exceeds the usable height, the height is used and deviation
            // is recomputed so the angle holds: a usable height of 10 gives armLength 10 and
            // deviation 10.
            if (armLength > height - tempTop - tempBottom)
            {
                armLength = height - tempTop - tempBottom;
                deviation = armLength * tanViewAngle;
            }

            float centerX = 0;
            float topY = 0;
            float bottomY = 0;
            // Horizontal midpoint between the left and right insets, where the tip and shaft sit.
            double centerD = ((width + tempLeft - tempRight) / 2.0);//线的中心点

            // bottomY is the smaller y and topY = bottomY + armLength, so for DIRECTION_UP the tip is at
            // bottomY.
            if (!hasShaft) {
                // 如果没有尾巴，居中绘制
                bottomY = (float) (tempTop + (height - tempTop - tempBottom - armLength) / 2.0);
                topY = (float) (bottomY + armLength);
            } else {
                // 有尾巴
                if (direction == DIRECTION_UP) {
                    // With a shaft, the tip moves to the edge it points at so the shaft can span
                    // the rest of the height: up puts the tip at tempTop, down puts it at height -
                    // tempBottom.
                    bottomY = (float) tempTop;
                    topY = (float) (bottomY + armLength);
                } else {
                    topY = (float) (height - tempBottom);
                    bottomY = (float) (topY - armLength);
                }
            }

            centerX = (float) centerD;

            // x positions of the two arm ends, deviation either side of the centre.
            float topOffsetTop = (float) (centerD - deviation);
            float topOffsetBottom = (float) (centerD + deviation);

            // 已经计算得出箭头的三角形的3个点（向上箭头）
            // 根据方向绘制箭头
            if (direction == DIRECTION_UP) {
                path.moveTo(topOffsetTop, topY);
                path.lineTo(centerX, bottomY);
                path.lineTo(topOffsetBottom, topY);
                if(hasShaft) {
                    //画竖线
                    path.moveTo(centerX, bottomY);
                    // tempBottom already includes axialInset here, so the shaft ends exactly at
                    // height minus paddingBottom.
                    path.lineTo((float)centerD,(float)(height - tempBottom + axialInset));
                }

            } else if (direction == DIRECTION_DOWN) {
                // The roles swap from the up case: the arm ends sit at bottomY and the tip at
                // topY, the larger y.
                path.moveTo(topOffsetTop, bottomY);
                path.lineTo(centerX, topY);
                path.lineTo(topOffsetBottom, bottomY);
                if (hasShaft) {
                    //画竖线
                    path.moveTo(centerX, topY);
                    // Works out to paddingTop, since tempTop = paddingTop + axialInset in this
                    // branch.
                    path.lineTo((float) centerD,(float)( tempTop - axialInset));
                }
            }

        } else {
            // 左右箭头和上下箭头算法基本一致
            double tanViewAngle = Math.tan(angle / 2d * Math.PI / 180.0);
            // Same calculation with the axes swapped: deviation is half the usable height, and
            // armLength is clamped to the usable width.
            double deviation = ((height + tempTop - tempBottom) / 2.0 - tempTop);
            double armLength = deviation / tanViewAngle;
            if (armLength > width - tempLeft - tempRight) {
                armLength = width - tempLeft - tempRight;
                deviation = armLength * tanViewAngle;
            }

            float left = 0;
            float right = 0;
            float centerY = 0;
            double centerD = ((height + tempTop - tempBottom) / 2.0);//线的中心点

            if (!hasShaft) {
                // With no shaft, the arrow is centred horizontally in the usable width.
                left = (float) (tempLeft + (width - tempLeft - tempRight - armLength) / 2.0);
                right = (float) (left + armLength);
            } else {
                // With a shaft, a left arrow's tip sits at tempLeft and a right arrow's tip at
                // width - tempRight, leaving the rest of the width for the shaft.
                if (direction == DIRECTION_LEFT) {
                    left = (float) (tempLeft);
                    right = (float) (left + armLength);
                } else {
                    right = (float)(width-tempRight);
                    left = (float) (right - armLength);
                }

            }

            float leftOffsetTop = (float) (centerD - deviation);
            float leftOffsetBottom = (float) (centerD + deviation);
            centerY = (float) centerD;
            // 已经计算得出箭头的三角形的3个点（向左箭头）
            // 根据方向绘制箭头
            if (direction == DIRECTION_LEFT) {
                // For a left arrow the arm ends sit at right and the tip at left.
                path.moveTo(right, leftOffsetTop);
                path.lineTo(left, centerY);
                path.lineTo(right, leftOffsetBottom);
                if(hasShaft) {
                    //画横线
                    path.moveTo(left, centerY);
                    // Works out to width minus paddingRight, since tempRight includes axialInset.
                    path.lineTo((float) (axialInset + (width - tempRight)), centerY);
                }

            } else if (direction == DIRECTION_RIGHT) {
                path.moveTo(left, leftOffsetTop);
                path.lineTo(right, centerY);
                path.lineTo(left, leftOffsetBottom);
                if (hasShaft) {
                    //画横线
                    path.moveTo(right, centerY);
                    // Works out to paddingLeft, since tempLeft includes axialInset.
                    path.lineTo((float) (tempLeft-axialInset), centerY);
                }
            }
        }


    }

    /**
     * Without an arrowColor, or when no state matches, the result is transparent and the arrow is
     * invisible.
     */
    private int getArrowColorByState() {
        int transparent = getContext().getResources().getColor(R.color.transparent);
        int color = transparent;
        if (colorStateList != null)
            color = colorStateList.getColorForState(getDrawableState(), transparent);
        return color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Rebuilding the path on each draw picks up size, padding and direction changes without
        // any separate layout hook.
        buildPath();

        paint.setColor(getArrowColorByState());
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Takes one of the DIRECTION constants; the next onDraw rebuilds the path for it.
     */
    public void setArrowDirection(int direction) {
        this.direction = direction;
        invalidate();
    }

    /**
     * Redraws so a pressed colour in the state list takes effect.
     */
    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        invalidate();
    }
}
