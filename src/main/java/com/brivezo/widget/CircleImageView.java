/*
 * Draws the image, then, unless roundRadius is set, paints a shade colour over everything outside
 * a circle centred in the view and strokes a border ring when a border colour is given, so the
 * image looks cut to a circle. The shade and border colours come from ColorStateLists resolved
 * against the drawable state on each draw, and setPressed redraws so pressed colours show. The
 * circle's radius comes from the width minus horizontal padding; the height only places the
 * centre.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brivezo.lib.special.movie.R;
import com.brivezo.util.ResourceUtil;

public class CircleImageView extends ImageView {
    protected Paint mBorderPaint;
    protected Paint mShadePaint;

    protected ColorStateList mBorderColors;
    protected ColorStateList mShadeColors;

    protected float mBorderWidth;
    protected float mBorderPadding;
    protected float mRoundRadius;

    protected Path mPath = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mShadePaint = new Paint();
        mBorderPaint = new Paint();

        init(context, attrs, defStyleAttr);
    }

    private int resolveColor(int colorRes) {
        return ResourceUtil.getColor(getContext(), colorRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.CircleImageView, 0, defStyleAttr);
        mShadeColors = a.getColorStateList(R.styleable.CircleImageView_shadeColor);
        mBorderColors = a.getColorStateList(R.styleable.CircleImageView_borderColor);
        mBorderWidth = a.getDimension(R.styleable.CircleImageView_borderWidth,
                ResourceUtil.dp2px(context,2));
        mBorderPadding = a.getDimension(R.styleable.CircleImageView_borderPadding, 0);
        mRoundRadius = a.getDimension(R.styleable.CircleImageView_roundRadius, 0);
        a.recycle();

        mShadePaint.setAntiAlias(true);

        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);

        // 反向填充：遮罩绘制在圆形区域之外
        mPath.setFillType(Path.FillType.INVERSE_WINDING);
    }

    private int getBorderColorByState() {
        int transparent = resolveColor(R.color.transparent);
        int color = transparent;
        if (mBorderColors != null)
            color = mBorderColors.getColorForState(getDrawableState(), transparent);
        return color;
    }

    protected int getShadeColorByState() {
        int transparent = resolveColor(R.color.transparent);
        return mShadeColors != null ? mShadeColors.getColorForState(getDrawableState(), transparent) : transparent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 设置了圆角半径时不绘制遮罩和边框
        if (mRoundRadius > 0) {
            return;
        }

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int width = getWidth();
        int height = getHeight();

        float centerX = width / 2.0f;
        float centerY = height / 2.0f;

        canvas.save();
        mPath.reset();
        // Only the width and horizontal padding set the radius; for example, width 100 with
        // padding 10 per side gives radius 40 centred at (50, height/2), whatever the height is.
        mPath.addCircle(centerX, centerY, (width - paddingLeft - paddingRight) / 2.0f, Path.Direction.CCW);

        // 底色
        mShadePaint.setColor(getShadeColorByState());

        // With no shadeColor the paint is transparent, so the mask adds nothing visible.
        canvas.drawPath(mPath, mShadePaint);

        // 描边
        if (mBorderColors != null) {
            // Measured from the full width, not the padded one, and pulled in by half the stroke
            // so the ring's outer edge sits mBorderPadding inside the view edge; width 100,
            // padding 0 and a stroke of 4 give radius 48.
            float radius = width / 2.0f - mBorderPadding - mBorderWidth / 2;

            mBorderPaint.setColor(getBorderColorByState());
            canvas.drawCircle(centerX, centerY, radius, mBorderPaint);
        }

        canvas.restore();
    }

    /**
     * Redraws so state-dependent shade and border colours follow the pressed state.
     */
    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        invalidate();
    }

    /**
     * Replaces the shade colours and redraws; null makes the mask transparent.
     */
    public void setShadeColor(ColorStateList shadeColorStateList) {
        mShadeColors = shadeColorStateList;
        invalidate();
    }
}
