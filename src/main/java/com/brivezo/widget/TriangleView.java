/*
 * Fills a triangle pointing in one of four directions, sized to the view's width and height less
 * padding, using one paint and a path rebuilt on every draw. Color and direction come from the
 * ArrowView attributes, defaulting to white and DIRECTION_UP, and setColor and setDirection can
 * change them.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.brivezo.lib.special.movie.R;

/**
 * 向左、向右、向上或向下的三角形。
 *
 */
public class TriangleView extends View {

	// 画笔、路径
	private Paint fillPaint;
	private Path trianglePath;
	
	// 属性
	private int arrowColor;
	private int direction;
	
	public final static int DIRECTION_LEFT = 1;
	public final static int DIRECTION_UP = 2;
	public final static int DIRECTION_RIGHT = 3;
	public final static int DIRECTION_DOWN = 4;

	public TriangleView(Context context) {
		super(context);
		// Each constructor creates the paint and path before initAttributes, which sets the
		// paint's color and style.
		fillPaint = new Paint();
		trianglePath = new Path();
		initAttributes(context, null, 0);
	}

	public TriangleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		fillPaint = new Paint();
		trianglePath = new Path();
		initAttributes(context, attrs, 0);
	}

	public TriangleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);		
		fillPaint = new Paint();
		trianglePath = new Path();
		initAttributes(context, attrs, defStyle);
	}

	private void buildPath() {
		int pl = getPaddingLeft();
		int pt = getPaddingTop();
		int pr = getPaddingRight();
		int pb = getPaddingBottom();
		int w = getWidth() - pl - pr;
		int h = getHeight() - pt - pb;
		int halfW = w / 2;
		int halfH = h / 2;

		// Each direction puts the point at the middle of one side and the base along the opposite
		// side; DIRECTION_LEFT in a 20x10 area gives (20,0), (0,5), (20,10). A direction outside 1
		// to 4 leaves the path empty, so nothing is drawn.
		trianglePath.reset();
		if (direction == DIRECTION_LEFT) {
			trianglePath.moveTo(w, 0);
			trianglePath.lineTo(0, halfH);
			trianglePath.lineTo(w, h);
		} else if (direction == DIRECTION_UP) {
			trianglePath.moveTo(halfW, 0);
			trianglePath.lineTo(0, h);
			trianglePath.lineTo(w, h);
		} else if (direction == DIRECTION_RIGHT) {
			trianglePath.moveTo(0, 0);
			trianglePath.lineTo(w, halfH);
			trianglePath.lineTo(0, h);
		} else if (direction == DIRECTION_DOWN) {
			trianglePath.moveTo(0, 0);
			trianglePath.lineTo(halfW, h);
			trianglePath.lineTo(w, 0);
		}
		trianglePath.close();
	}

	private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ArrowView, defStyle, 0);
		arrowColor = a.getColor(R.styleable.ArrowView_arrowColor,
				context.getResources().getColor(R.color.white));
		direction = a.getInt(R.styleable.ArrowView_arrowDirection,
				DIRECTION_UP);
		a.recycle();

		fillPaint.setColor(arrowColor);
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		buildPath();
		canvas.drawPath(trianglePath, fillPaint);
	}
	
	/**
	 * 设置绘制颜色
	 * 
	 * @param color 颜色值
	 */
	public void  setColor(int color){
		// Only the paint changes, so the new color appears the next time the view is drawn.
		fillPaint.setColor(color);
	}
	
	/**
	 * 设置三角形方向
	 * 
	 * @param direction 绘制的方向
	 */
	public void setDirection(int direction){
		this.direction = direction;
        invalidate();
	}
}
