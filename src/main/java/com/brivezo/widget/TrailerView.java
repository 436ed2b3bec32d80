/*
 * Extends ImageButton to draw a play icon centred over its image while playable is true. The
 * icon's size comes from playButtonWidth and playButtonHeight when these are positive, and from
 * the drawable otherwise. It is then shrunk to fit the view's width and height less 10 px. The
 * result is cached in the icon's bounds, and boundsComputed tells onDraw whether they must be
 * computed again.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.brivezo.lib.special.movie.R;

/**
 * 带有播放按钮的 button
 * 
 */
public class TrailerView extends ImageButton {
	/**是否计算过播放位置*/
	private boolean boundsComputed;
	/**是否显示播放图标*/
	private boolean playable;
	/**播放图标*/
	private Drawable playButton;
	/**播放图标的宽高, 小于等于 0, 表示使用其原来的宽高*/
	private int playButtonWidth, playButtonHeight;
	
	/**
	 * Built without attributes, the view has no icon until setPlayButton is called, and the zero
	 * sizes fall back to the icon's own.
	 */
	public TrailerView(Context context) {
		super(context);
	}
	
	public TrailerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TrailerView);
		playButton = array.getDrawable(R.styleable.TrailerView_playButton);
		playButtonWidth = array.getDimensionPixelOffset(R.styleable.TrailerView_playButtonWidth, -1);
		playButtonHeight = array.getDimensionPixelOffset(R.styleable.TrailerView_playButtonHeight, -1);
		array.recycle();
	}
	
	private void layoutPlayButton(){
		int width = getWidth();
		int height = getHeight();
		
		int playW = playButtonWidth > 0 ? playButtonWidth : playButton.getIntrinsicWidth();	// 使用特定宽度, 而不是原生宽度
		int playH = playButtonHeight > 0 ? playButtonHeight : playButton.getIntrinsicHeight();
		// The larger ratio decides how much to shrink, which keeps the aspect ratio. A 200x50 icon
		// in a 110x60 view gives ratios 2 and 1, so it becomes 100x25 at left 5 and top 17.
		float wRatio = playW * 1.0f / (width - 10);
		float hRatio = playH * 1.0f / (height - 10);
		float ratio = wRatio > hRatio ? wRatio : hRatio;
		if(ratio > 1){
			playH = (int) (playH / ratio);
			playW = (int) (playW / ratio);
		}
		
		int left = (width - playW) >> 1;
		int top = (height - playH) >> 1;
		playButton.setBounds(left, top, playW + left, playH + top);
		
		// Bounds are reused on later draws until a setter or a size change clears this flag.
		boundsComputed = true;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		boundsComputed = false;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Nothing is drawn, and no bounds are computed, until an icon exists and setPlayable(true)
		// has been called.
		if(playButton != null && playable){
			// layout
			if(!boundsComputed){
				layoutPlayButton();
			}
			
			playButton.draw(canvas);
		}
	}
	
	/**
	 * 设置播放图标的属性
	 * 
	 * @param resId Drawable id
	 */
	public void setPlayButton(int resId){
		playButton = getResources().getDrawable(resId);
		boundsComputed = false;	// 重新计算bound
		
		invalidate();
		requestLayout();
	}
	
	/**
	 * 设置播放图标尺寸
	 * 
	 * @param width 宽度
	 * @param height 高度
	 */
	public void setPlayButtonDimens(int width, int height){
		playButtonWidth = width;
		playButtonHeight = height;
		
		boundsComputed = false;
		invalidate();
		requestLayout();
	}
	
	/**
	 * 是否可以播放
	 * 
	 * @param playable 是否可以播放
	 */
	public void setPlayable(boolean playable){
		this.playable = playable;
		
		boundsComputed = false;
		invalidate();
		requestLayout();
	}
}
