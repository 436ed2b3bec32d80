/*
 * A ScrollView whose touch interception is switched by a flag set from outside; while the flag is
 * false, which it is after construction, every gesture goes to the child views without the
 * ScrollView taking it over.
 */
package com.brivezo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView
{
	private boolean interceptTouch;

	public VerticalScrollView(Context context)
	{
		super(context);
	}

	public VerticalScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public VerticalScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public boolean isInterceptTouch()
	{
		return interceptTouch;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		//便于外部类控制
		if (!interceptTouch)
		{
			return false;
		}
		
		return super.onInterceptTouchEvent(ev);
	}

	public void setInterceptTouch(boolean interceptTouch)
	{
		this.interceptTouch = interceptTouch;
	}
}
