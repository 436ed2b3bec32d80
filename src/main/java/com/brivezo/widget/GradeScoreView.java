/*
 * Shows a score as a row of star drawables and lets the user set it by tapping or dragging. Touch
 * positions map to a value from 0 to scoreMax that snaps to half-star steps and then goes through
 * applyScore, as setScore does. applyScore stores the score, rebuilds the star rectangles in
 * computeStarBounds, notifies the listener and redraws. onDraw then picks full, half or empty art
 * for each star by comparing the score with that star's share of scoreMax. Every change of size,
 * score or drawables recomputes the shared star rectangles.
 */
package com.brivezo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.brivezo.lib.special.movie.R;

/**
 * 评分控件
 *
 */
public class GradeScoreView extends View {
    private IOnGradeChangedListener listener;

    private Drawable fullDrawable;
    private Drawable halfDrawable;
    private Drawable noneDrawable;
    private int starPadding;
    private int scoreGravity;

    private double score;        // 默认分数
    private double scoreMax;     // 最大分数
    private int    scoreCount;   // 评分星个数

    private int touchSlop;
    private boolean dragging;
    private float touchDownX;

    float touchOffset;
    private Rect[] starBounds = null;

    public GradeScoreView(Context context) {
        super(context);
    }
    public GradeScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ScoreView);

        fullDrawable = a.getDrawable(R.styleable.ScoreView_fullDrawable);
        halfDrawable = a.getDrawable(R.styleable.ScoreView_halfDrawable);
        noneDrawable = a.getDrawable(R.styleable.ScoreView_noneDrawable);
        // Gravity 1 packs the stars to the left, 2 (the default) centres them and 3 packs them to
        // the right. Any other value acts as 1.
        scoreGravity = a.getInteger(R.styleable.ScoreView_scoreGravity, 2);
        starPadding  = a.getDimensionPixelOffset(R.styleable.ScoreView_paddingDrawable, 0);

        // With the defaults, 5 stars share a maximum of 10, so each star is worth 2 points.
        score        = a.getFloat(R.styleable.ScoreView_score, 0);
        scoreMax     = a.getFloat(R.styleable.ScoreView_scoreMax, 10);
        scoreCount   = a.getInteger(R.styleable.ScoreView_scoreCount, 5);

        a.recycle();
        
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        computeStarBounds();
        invalidate();
        requestLayout();
        
    }

    @SuppressLint("NewApi")
    public boolean isInScrollingContainer() {
        ViewParent p = getParent();
        while (p != null && p instanceof ViewGroup) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
                return false;
            }else{
                if (((ViewGroup) p).shouldDelayChildPressedState()) {
                    return true;
                }
            }
            p = p.getParent();
        }
        return false;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Inside a scroller only the down position is kept, so the container can still scroll
            // without changing the score. Elsewhere dragging starts at once, and the parent is
            // told not to intercept.
            if (isInScrollingContainer()) {
                touchDownX = event.getX();
            } else {
                setPressed(true);
                beginDrag();
                updateScoreFromTouch(event);
                disallowParentIntercept();
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (dragging) {
                updateScoreFromTouch(event);
            } else {
                final float d = Math.abs(event.getX() - touchDownX);
                // Dragging starts only after the finger has moved more than the system touch slop
                // horizontally from the down position.
                if (d > touchSlop) {
                    setPressed(true);
                    beginDrag();
                    updateScoreFromTouch(event);
                    disallowParentIntercept();
                }
            }
            break;
        case MotionEvent.ACTION_UP:
            if (dragging) {
                updateScoreFromTouch(event);
                endDrag();
                setPressed(false);
            } else {
                // Touch up when we never crossed the touch slop threshold
                // should be interpreted as a tap-seek to that location.
                beginDrag();
                updateScoreFromTouch(event);
                endDrag();
            }
            invalidate(); // 避免setPressed(true),修改状态,在touch抬起没有恢复
            break;
        case MotionEvent.ACTION_CANCEL:
            if (dragging) {
                endDrag();
                setPressed(false);
            }
            invalidate(); // see above explanation
            break;
        }
        // Every event is consumed while the view is enabled, so the view keeps receiving the rest
        // of the gesture.
        return true;
    }
    private void updateScoreFromTouch(MotionEvent event){
        
        int width = getWidth();
        int available = width - getPaddingLeft() - getPaddingRight();
        final int x = (int) event.getX();
        float scale;
        float progress = 0;
        // Touches left of the content map to 0 and touches right of it map to scoreMax. Only
        // touches inside the content add touchOffset.
        if (x < getPaddingLeft()) {
            scale = 0.0f;
        } else if (x > width - getPaddingRight()) {
            scale = 1.0f;
        } else {
            scale = (x - getPaddingLeft()) / (float)available;
            progress = touchOffset;
        }
        progress += scale * scoreMax;
        double perProgress = getProgressPerStar();
        double snappedScore;
        // Snaps down to a whole or half star. Example with scoreMax 10 and 5 stars (2 points
        // each): a touch 37% across gives 3.7, and 3.7 % 2 = 1.7 is at least 1, so the score
        // becomes 1 × 2 + 1 = 3, which is one and a half stars.
        if(progress % perProgress >=  perProgress / 2){
            snappedScore = ((int)(progress / perProgress) * perProgress) + perProgress / 2;
        }else{
            snappedScore = (int)(progress / perProgress) * perProgress;
        }
        applyScore(snappedScore, true);
    }
    private void computeStarBounds(){
        if(fullDrawable != null){
            // The score in stars. It is used only to count the stars drawn when there is no
            // noneDrawable: score 7 of 10 with 5 stars gives (int)(3.5 + 0.5) = 4.
            double score = this.score / getProgressPerStar();
            
            int iWidth = fullDrawable.getIntrinsicWidth();
            int iHeight = fullDrawable.getIntrinsicHeight();
            int drawableWidth = iWidth * scoreCount; 
            int drawableHeight = iHeight;
            int drawX;
            int drawY;
            int dWidth = getMeasuredWidth();
            int dHeight = getMeasuredHeight();
            // Before the first measure the view has no size, so the row's intrinsic size is used
            // and is also set as the measured size.
            if(dHeight == 0 || dWidth == 0){
                setMeasuredDimension(drawableWidth, drawableHeight);
                dHeight = drawableHeight;
                dWidth = drawableWidth;
            }
            
            // Each star is scaled to the view height, keeping its aspect ratio. A 20 × 20 drawable
            // in a 40 px tall view becomes 40 × 40.
            drawableWidth = dHeight * iWidth / iHeight;
            drawableHeight = dHeight;
            
            //计算图标个数
            int count = 0;
            // With an empty-star drawable every slot is drawn. Without one, only the rounded
            // number of earned stars gets a rectangle.
            if(noneDrawable != null){
                count = scoreCount;
            }else{
                count = (int) (score + 0.5);
            }
            // This is the width left over after the stars and the gaps between them. Example: a
            // view 300 px wide with five 40 px stars and 10 px gaps gives 300 − 200 − 40 = 60, so
            // centring starts at 30.
            drawX = (dWidth - drawableWidth * count - (count - 1) * starPadding);
            if(scoreGravity == 1){
                drawX = 0;
            }else if(scoreGravity == 2){
                drawX = drawX / 2;
            }else if(scoreGravity == 3){
                // 靠右，保留剩余宽度作为起点
            }else{
                drawX = 0;
            }
            if(starBounds == null){
                // The array is sized to scoreCount once. Slots past count are set to null, and
                // onDraw skips them.
                starBounds = new Rect[scoreCount];
            }
            drawY = (dHeight - drawableHeight) / 2;
            for (int i = 0; i < scoreCount; i++){
                int left = (drawableWidth * i + drawX + i * starPadding);
                int right = left + drawableWidth;
                if(i < count){
                    starBounds[i] = new Rect(left, drawY, right, drawY + drawableHeight);
                }else{
                    starBounds[i]= null;
                }
            }
        }
        
    }
    
    private void disallowParentIntercept() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }
    private double getProgressPerStar(){
        // Falls back to 1 when there are no stars, which avoids a division by zero in the snapping
        // and drawing maths.
        return scoreCount > 0 ? 1.0 * scoreMax / scoreCount : 1.0;
    }
    void beginDrag() {
        dragging = true;
    }

    void endDrag() {
        dragging = false;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(fullDrawable == null) return;
        // When no rectangles exist yet, this pass only computes them and draws nothing.
        // onSizeChanged and applyScore normally fill them first.
        if(starBounds == null){
            computeStarBounds();
        }else{
            // Per-star value and its half, both fractional. With scoreMax 10, 5 stars and
            // score 7: stars 1–3 are full (6 ≤ 7), star 4 is half (8 − 7 ≤ 1), star 5 is empty.
            final double perProgress = getProgressPerStar();
            for(int i = 0; i < scoreCount; i++){
                Drawable drawable;
                final double judge = (i + 1) * perProgress;
                if(judge <= score){
                    drawable = fullDrawable;
                }else if(judge - score <= perProgress / 2){
                    // Without a half drawable, a half-earned star is drawn as empty.
                    if(halfDrawable == null){
                        drawable = noneDrawable;
                    }else{
                        drawable = halfDrawable;
                    }
                }else{
                    drawable = noneDrawable;
                }
                if(drawable != null && starBounds != null && starBounds[i] != null){
                    drawable.setBounds(starBounds[i]);
                    drawable.draw(canvas);
                }
            }
        }
    }

    /**
     * 获取当前评分。
     * @return 评分
     */
    public double getScore() {
        return score;
    }
    
    /**
     * 设置评分。
     * @param score 新评分
     */
    public void setScore(double score) {
        applyScore(score, false);
    }
    
    /**
     * 应用新评分。
     * @param score 新评分
     * @param fromUser 是否来自用户的触发
     */
    private void applyScore(double score, boolean fromUser) {
        // The listener is called on every apply, even when the score is unchanged, and fromUser
        // tells touch updates apart from setScore. Bounds are recomputed because, when there is no
        // empty-star drawable, the number of drawn stars follows the score.
        this.score = score;
        computeStarBounds();
        if (listener != null) {
            listener.onGradeChanged(score, fromUser);
        }
        invalidate();
        requestLayout();
    }
    
    public void setScoreDrawables(Drawable full, Drawable half, Drawable none){
        fullDrawable = full;
        halfDrawable = half;
        noneDrawable = none;
        computeStarBounds();
        invalidate();
        requestLayout();
    }

    public void setScoreDrawables(int full, int half, int none){
        Resources res = getContext().getResources();
        // Ids of 0 or less leave that drawable unchanged.
        if (full > 0) {
            fullDrawable = res.getDrawable(full);
        }
        if (half > 0) {
            halfDrawable = res.getDrawable(half);
        }
        if (none > 0) {
            noneDrawable = res.getDrawable(none);
        }
        computeStarBounds();
        invalidate();
        requestLayout();
    }
    public void setNoneDrawable(int none){
        Resources res = getContext().getResources();
        // An id of 0 or less removes the empty-star drawable, which switches the view to drawing
        // only the earned stars.
        if (none > 0) {
            noneDrawable = res.getDrawable(none);
        }else{
            noneDrawable = null;
        }
        computeStarBounds();
        invalidate();
        requestLayout();
    }

    public void setIOnGradeChangedListener(IOnGradeChangedListener listener) {
        this.listener = listener;
    }

    /**
     * GradeScoreView评分变化回调接口。
     */
    public interface IOnGradeChangedListener {

        /**
         * @param score 更改后的评分（不一定是整数）
         * @param fromUser 是否来自用户的触发
         */
        void onGradeChanged(double score, boolean fromUser);
    }

}
