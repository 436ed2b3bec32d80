/*
 * Draws a row of starCount five-pointed stars as a rating, filled from the left by score on the
 * 0..maxScore scale. The constructor reads colors, counts and stroke width from XML and builds
 * three paints. onDraw asks computeStarSize for a radius and gap that fit the padded box, then
 * traces each star into the shared path. Each star stands for maxScore / starCount points and uses
 * fullPaint once its whole share is reached, blankPaint otherwise. A left-half overlay in
 * partialPaint marks a share that is at least half reached.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.brivezo.lib.special.movie.R;

/**
 * 星级评分控件
 *
 */
public class StarView extends View {
	private int fullColor, blankColor;
	private float strokeWidth;
	private int starType;

	private Paint fullPaint, partialPaint, blankPaint;

	private int starCount;
	
	private double score;
	private int maxScore;
	
	/**
	 * One Path is reused for every star and every half overlay, so each outline begins with
	 * path.reset().
	 */
	private Path path = new Path();

	public StarView(Context context) {
		this(context, null);
	}
	
	public StarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Both colors default to white, so full and blank stars look alike until starFullColor or
		// starBlankColor is set.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.StarView);
		fullColor = array.getColor(R.styleable.StarView_starFullColor, Color.WHITE);
		blankColor = array.getColor(R.styleable.StarView_starBlankColor, Color.WHITE);
		starType = array.getInteger(R.styleable.StarView_starType, 2);
		starCount = array.getInteger(R.styleable.StarView_starCount, 5);
		maxScore = array.getInteger(R.styleable.StarView_starMax, 10);
		
		strokeWidth = array.getDimension(R.styleable.StarView_starStrokeWidth, 1);
		score = array.getFloat(R.styleable.StarView_starScore, 0);
		array.recycle();
		
		fullPaint = new Paint();
		fullPaint.setColor(fullColor);
		fullPaint.setAntiAlias(true);
		fullPaint.setStrokeWidth(strokeWidth);
		fullPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		
		partialPaint = new Paint();	
		partialPaint.setColor(fullColor);
		partialPaint.setAntiAlias(true);
		partialPaint.setStyle(Paint.Style.FILL);
		
		blankPaint = new Paint();
		blankPaint.setColor(blankColor);
		blankPaint.setAntiAlias(true);	
		blankPaint.setStrokeWidth(strokeWidth);
		// starType 2 draws blank stars solid in blankColor and 1 draws only their outline; any
		// other value keeps the Paint default style, FILL.
		if (starType == 2) {
			blankPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		} else if (starType == 1) {
			blankPaint.setStyle(Paint.Style.STROKE);
		}
	}
	
	private float toRadians(float angdeg){
		return (float) (Math.PI * angdeg /180);	
	}

	/**
	 * 计算五角星可用尺寸
	 * 
	 * @param gap
	 *            五角星左右行线所占用的空间
	 * @param offsetY
	 *            五角星上下所占的偏移
	 * @return 五角星外切圆半径，五角星之间的间距
	 */
	private float[] computeStarSize(float gap, float offsetY){
		int pl = getPaddingLeft();
		int pr = getPaddingRight();
		int pt = getPaddingTop();
		int pb = getPaddingBottom();
		
		float totalW = getWidth() - pl - pr - 2 * gap;
		float totalH = getHeight() - pt - pb - 2 * offsetY;
		
		// Each star gets a square whose side s is the smaller of its equal share of the width and
		// the full height, after the stroke margins are removed; leftover width is spread over the
		// starCount - 1 gaps. For example, totalW 100 and totalH 16 with five stars give s1 20, s
		// 16, r 8, decrease 20 and blank 5; with totalH 30, r is 10 and blank 0.
		float s1 = totalW / starCount;
		float s2 = totalH;
		float s = s1 < s2 ? s1 : s2;	// 取最小值
		float r = s / 2;	// 半径
		float decrease = totalW - 2 * r * starCount;	// 剩余的水平空间
		float blank = starCount > 1 ? decrease / (starCount - 1) : 0;	// 星间隔
		if(blank < 0){
			blank = 0;
		}
		return new float[] {r, blank};
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// left is the horizontal room a stroke of strokeWidth needs beyond a sharp 36° point, and
		// top is the room above the top point. computeStarSize keeps both free as margins, and
		// topOffset moves the stars down by twice top plus the top padding.
		float pointAngle = toRadians(36);
		float left = (float) (strokeWidth / Math.sin(pointAngle));
		float top = (float) (strokeWidth * Math.cos(pointAngle / 2));
		
		// 计算五角星可用尺寸
		float[] params = computeStarSize(left, top);
		
		// 内切圆半径——根据公式：半径 * sin (36/2) / cos (36) = 内切圆半径
		float internalR = (float) (params[0] * Math.sin(pointAngle / 2) / Math.cos(pointAngle));
		// 顶部偏移
		float topOffset = top * 2 + getPaddingTop();	// 描边宽度自适应
		
		// 单颗星代表多少分
		double scoreUnit = (double) maxScore / starCount;
		// ml is the left edge of star i's slot: padding, the stroke margin, then i slots of 2r
		// plus the gap. currScore is the score at which the star is full. With maxScore 10 and
		// five stars, scoreUnit is 2. A score of 7 fills the stars at 2, 4 and 6, gives the star
		// at 8 a half overlay because 8 - 7 <= 1, and leaves the star at 10 blank.
		for(int i=0; i<starCount; i++){
			// 当前星的左边距
			float ml = getPaddingLeft() + (params[1] + params[0] * 2) * i + left;
			double currScore = (i+1) * scoreUnit;
			Paint p;
			if(currScore <= score){	// 满分
				p = fullPaint;
			}else{	// 部分或零分
				p = blankPaint;
			}
			
			// Traces ten vertices clockwise from the top point. They alternate between outer
			// points at radius params[0] and inner points at radius internalR, around a centre at
			// x ml + r·cos 18° and y r + topOffset. The outer left and right points fall at ml and
			// ml + 2r·cos 18°.
			path.reset();
			// 开始画星
			path.moveTo((float) (ml+params[0]*Math.cos(pointAngle/2)), topOffset);
            path.lineTo(
            		(float) (ml+params[0]*Math.cos(pointAngle/2) + internalR * Math.sin(pointAngle)), 
            		(float) (params[0] - params[0]*Math.sin(pointAngle/2) + topOffset));
            path.lineTo((float) (ml+params[0]*Math.cos(pointAngle/2) * 2), (float) (params[0] - params[0]*Math.sin(pointAngle/2) + topOffset));
            path.lineTo(
            		(float) (ml+params[0]*Math.cos(pointAngle/2) + internalR * Math.cos(pointAngle/2)), 
            		(float) (params[0] + internalR * Math.sin(pointAngle/2) + topOffset));
            path.lineTo(
            		(float) (ml+params[0]*Math.cos(pointAngle/2) + params[0]*Math.sin(pointAngle)), 
            		(float) (params[0] + params[0] * Math.cos(pointAngle) + topOffset));
            path.lineTo(
            		(float) (ml+params[0]*Math.cos(pointAngle/2)),
            		params[0] + internalR + topOffset);
            path.lineTo(
            		(float) (ml+params[0]*Math.cos(pointAngle/2) - params[0]*Math.sin(pointAngle)),
            		(float) (params[0] + params[0] * Math.cos(pointAngle) + topOffset));
            path.lineTo(
            		(float) (ml+params[0]*Math.cos(pointAngle/2) - internalR * Math.cos(pointAngle/2)),
            		(float) (params[0] + internalR * Math.sin(pointAngle/2) + topOffset));
            path.lineTo(
            		ml,
            		(float) (params[0] - params[0]*Math.sin(pointAngle/2) + topOffset));
            path.lineTo(
            		(float) (ml + params[0]*Math.cos(pointAngle/2) - internalR * Math.sin(pointAngle)),
            		(float) (params[0] - params[0]*Math.sin(pointAngle/2) + topOffset));
            path.close();
            
            canvas.drawPath(path, p);
            
            // 小数部分
            if(currScore > score && currScore - score <= scoreUnit / 2){
            	// 半星星的路径
            	path.reset();
            	// The overlay runs from the bottom inner point round the left side to the top
            	// point and closes along the vertical axis, so it covers the star's left half. It
            	// is drawn after the blank star, on top of it.
            	path.moveTo((float) (ml+params[0]*Math.cos(pointAngle/2)), params[0] + internalR + topOffset);
                path.lineTo(
                		(float) (ml+params[0]*Math.cos(pointAngle/2) - params[0]*Math.sin(pointAngle)),
                		(float) (params[0] + params[0] * Math.cos(pointAngle) + topOffset));
                path.lineTo(
                		(float) (ml+params[0]*Math.cos(pointAngle/2) - internalR * Math.cos(pointAngle/2)),
                		(float) (params[0] + internalR * Math.sin(pointAngle/2) + topOffset));
                path.lineTo(
                		ml,
                		(float) (params[0] - params[0]*Math.sin(pointAngle/2) + topOffset));
                path.lineTo(
                		(float) (ml+params[0]*Math.cos(pointAngle/2) - internalR * Math.sin(pointAngle)),
                		(float) (params[0] - params[0]*Math.sin(pointAngle/2) + topOffset));
                path.lineTo((float) (ml+params[0]*Math.cos(pointAngle/2)), topOffset);
                path.close();
                
                canvas.drawPath(path, partialPaint);
            }
		}
	}
	
	/**
	 * 设置分数
	 * @param score
	 */
	public void setScore(double score){
		// Kept on the 0..maxScore scale that onDraw compares against, as the XML starScore is.
		this.score = score;
		invalidate();
		requestLayout();
	}
}
