/*
 * Draws a row of count icons showing a score in half-icon units, using full, half and empty
 * drawables. setScore maps a value to the range 0..count*2; the XML score attribute is stored as
 * given, without that mapping. layoutRects sizes each slot to the view height and places the row
 * by gravity. onDraw then picks a drawable per slot. The first onDraw only builds the rects and
 * draws nothing. Every setter lays out again, invalidates and requests layout.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.brivezo.lib.special.movie.R;

/**
 * 评分视图
 */
public class ScoreView extends View {
    private Drawable noneDrawable, halfDrawable, fullDrawable;
    private int gravity;
    private int padding;

    private int count;
    private double maxScore;
    private double score;

    /**
     * Created once with count entries. A null entry marks a slot that is not drawn.
     */
    private Rect[] rects = null;

    public ScoreView(Context context) {
        super(context);
    }

    public ScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ScoreView);

        fullDrawable = ta.getDrawable(R.styleable.ScoreView_fullDrawable);
        halfDrawable = ta.getDrawable(R.styleable.ScoreView_halfDrawable);
        noneDrawable = ta.getDrawable(R.styleable.ScoreView_noneDrawable);
        gravity = ta.getInteger(R.styleable.ScoreView_scoreGravity, 2);
        padding = ta.getDimensionPixelOffset(R.styleable.ScoreView_paddingDrawable, 0);

        score = ta.getFloat(R.styleable.ScoreView_score, 0);
        maxScore = ta.getFloat(R.styleable.ScoreView_scoreMax, 10);
        count = ta.getInteger(R.styleable.ScoreView_scoreCount, 5);

        ta.recycle();

    }

    private void layoutRects() {
        if (this.fullDrawable != null) {
            // Half-unit score converted to a number of icons.
            double drawCount = score / 2;
            int fullWidth = fullDrawable.getIntrinsicWidth();
            int fullHeight = fullDrawable.getIntrinsicHeight();
            int w = fullWidth * count;
            int h = fullHeight;

            int measuredWidth = getMeasuredWidth();
            int measuredHeight = getMeasuredHeight();
            // Not measured yet, so the view claims the intrinsic row size itself.
            if (measuredHeight == 0 || measuredWidth == 0) {
                w = fullWidth * count;
                h = fullHeight;
                this.setMeasuredDimension(w, h);
            } else {
                w = measuredWidth;
                h = measuredHeight;
            }

            // Scales the icon to the view height, keeping its aspect: a 20x20 icon at h=40 becomes
            // 40x40.
            fullWidth =  h * fullWidth / fullHeight;
            fullHeight = h;

            boolean noneEnable = noneDrawable != null;
            // With an empty-icon drawable, every slot gets a rect. Without one, the count is
            // rounded: score 7 gives 3.5, so 4 slots.
            if (noneEnable) {
                drawCount = count;
            } else {
                drawCount = (int) (drawCount + 0.5);
            }
            // Spare width: w=300 with 5 icons 40 wide and padding 10 gives 300-200-40 = 60.
            // Gravity 2 halves it to 30; gravity 3 keeps all 60 to right-align.
            int left = w - ((int) drawCount)
                    * fullWidth - ((int) drawCount - 1)
                    * padding;
            // gravity: 1 左, 2 居中, 3 右
            if (gravity == 1) {
                left = 0;
            } else if (gravity == 2) {
                left = left / 2;
            } else if (gravity == 3) {

            } else {
                left = 0;
            }
            // Allocated once, so later layouts reuse the array.
            if (rects == null) {
                rects = new Rect[count];
            }
            // fullHeight equals h here, so top is 0.
            int top = (h - fullHeight) / 2;
            for (int k = 0; k < count; k++) {

                int l = left + fullWidth * k + padding * k;
                int r = l + fullWidth;
                if (k < drawCount) {
                    rects[k] = new Rect(l, top, r, top + fullHeight);
                } else {
                    rects[k] = null;
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.fullDrawable != null) {
            if (rects == null) {
                layoutRects();
            } else {
                // Each slot k covers units (k+1)*2. With s=7, slots 0-2 are full (2, 4, 6 ≤ 7),
                // slot 3 is half (8-7 = 1), and slot 4 is empty.
                int s = (int) (score + 0.5);

                for (int k = 0; k < count; k++) {

                    Drawable drawable;
                    if ((k + 1) * 2 <= s) {
                        drawable = fullDrawable;
                    } else if ((k + 1) * 2 - s < 2) {
                        if (halfDrawable == null) {
                            // Without a half drawable, a half slot shows as empty.
                            drawable = noneDrawable;
                        } else {
                            drawable = halfDrawable;
                        }
                    } else {
                        drawable = noneDrawable;
                    }
                    if (drawable != null && rects != null && rects[k] != null) {
                        drawable.setBounds(rects[k]);
                        drawable.draw(canvas);
                    }
                }
            }

        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutRects();
        invalidate();
        requestLayout();
    }

    public void setNoneDrawable(int resId) {
        Resources res = getContext().getResources();
        // A non-positive id clears the empty-icon drawable, which changes how many slots
        // layoutRects fills.
        if (resId > 0) {
            this.noneDrawable = res.getDrawable(resId);
        } else {
            this.noneDrawable = null;
        }

        layoutRects();
        invalidate();
        requestLayout();
    }

    public void setScore(double score) {
        // With maxScore 10 and count 5, a score of 7.3 becomes 7.3/10*10 = 7.3 half-units.
        this.score = (score / maxScore) * (count * 2);
        layoutRects();
        invalidate();
        requestLayout();
    }
    public void setScoreDrawables(Drawable full,Drawable half,Drawable none){
        this.fullDrawable=full;
        this.halfDrawable=half;
        this.noneDrawable=none;
        layoutRects();
        invalidate();
        requestLayout();
    }
    /**
     * Unlike setNoneDrawable, a non-positive id here leaves that drawable unchanged.
     */
    public void setScoreDrawables(int full, int half, int none) {
        Resources res = getContext().getResources();
        if (full > 0) {
            this.fullDrawable = res.getDrawable(full);
        }
        if (half > 0) {
            this.halfDrawable = res.getDrawable(half);
        }
        if (none > 0) {
            this.noneDrawable = res.getDrawable(none);
        }
        layoutRects();
        invalidate();
        requestLayout();
    }

}
