/*
 * An ImageButton that gets the same generated rounded, stroked, press-aware background as the
 * other flat widgets. All work is delegated to a FlatWidgetProxy, which reads attributes at
 * construction and rebuilds the background on each setter call or on inflation.
 */
package com.brivezo.widget.flat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FlatImageButton extends ImageButton {

	private FlatWidgetProxy proxy;
	
	public FlatImageButton(Context context) {
		this(context, null);
	}
	
	public FlatImageButton(Context context, AttributeSet attrs) {
		// Uses default style 0 rather than the platform image-button style, so no theme button
		// background or padding is applied before the proxy's own.
		this(context, attrs, 0);
	}

	public FlatImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// Pressed colouring is on by default for this widget.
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
