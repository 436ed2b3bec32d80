/*
 * A LinearLayout whose background is a generated rounded, stroked shape from a FlatWidgetProxy.
 * The setters rebuild that background at once, and inflation triggers the first build.
 */
package com.brivezo.widget.flat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FlatLinearLayout extends LinearLayout {

	private FlatWidgetProxy proxy;
	
	public FlatLinearLayout(Context context) {
		this(context, null);
	}
	
	public FlatLinearLayout(Context context, AttributeSet attrs) {
		// Only two constructors exist, so no default style attribute is passed to the layout.
		super(context, attrs);

		// A pressed colour is applied by default, which is visible only while the layout itself is
		// pressed.
		proxy = new FlatWidgetProxy(this, context, attrs, true);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		proxy.refresh();
	}
	
	public void setCornerRadius(int cornerRadius) {
		proxy.setCornerRadius(cornerRadius);
	}
	
	public void setSelectorColors(int... colors) {
		proxy.setSelectorColors(colors);
	}
	
	public void setStroke(int borderWidth, int... colors) {
		proxy.setStroke(borderWidth, colors);
	}
	
	public void setStrokeColors(int... colors) {
		proxy.setStrokeColors(colors);
	}
	
	public void setStrokeEnabled(boolean enabled) {
		proxy.setStrokeEnabled(enabled);
	}
}
