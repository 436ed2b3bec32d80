/*
 * A TextView with a generated rounded, stroked background from a FlatWidgetProxy. Setters forward
 * to the proxy and rebuild immediately, and onFinishInflate performs the first build after
 * inflation.
 */
package com.brivezo.widget.flat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class FlatTextView extends TextView {

	private FlatWidgetProxy proxy;
	
	public FlatTextView(Context context) {
		this(context, null);
	}
	
	public FlatTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlatTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// Pressed colouring is off by default, so pressing keeps the normal fill and stroke unless
		// flatSelectorEnabled overrides it.
		proxy = new FlatWidgetProxy(this, context, attrs, false);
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
