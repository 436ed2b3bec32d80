/*
 * A Button whose background is drawn by a FlatWidgetProxy as a rounded, optionally stroked shape
 * with a separate pressed colour. The proxy reads the FlatWidget XML attributes when the view is
 * constructed. Each setter stores its value in the proxy and rebuilds the background immediately.
 * When the view is created in code, the generated background appears only after a setter runs,
 * because onFinishInflate is called only on inflation.
 */
package com.brivezo.widget.flat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class FlatButton extends Button {

	private FlatWidgetProxy proxy;
	
	public FlatButton(Context context) {
		this(context, null);
	}
	
	public FlatButton(Context context, AttributeSet attrs) {
		// Falls back to the platform button style, so the view keeps the standard button padding
		// and text look under the generated background.
		this(context, attrs, android.R.attr.buttonStyle);
	}

	public FlatButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Passing true makes the pressed-state colour the default; a flatSelectorEnabled attribute
		// can still override it.
		proxy = new FlatWidgetProxy(this, context, attrs, true);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		proxy.refresh();
	}
	
	/**
	 * Set corner radius in pixels
	 */
	public void setCornerRadius(int cornerRadius) {
		proxy.setCornerRadius(cornerRadius);
	}
	
	/**
	 * Set colors(normal & pressed)
	 */
	public void setSelectorColors(int... colors) {
		proxy.setSelectorColors(colors);
	}
	
	/**
	 * Set stroke attribute
	 */
	public void setStroke(int borderWidth, int... colors) {
		proxy.setStroke(borderWidth, colors);
	}
	
	/**
	 * Set colors(normal & pressed) of stroke
	 */
	public void setStrokeColors(int... colors) {
		proxy.setStrokeColors(colors);
	}
	
	public void setStrokeEnabled(boolean enabled) {
		proxy.setStrokeEnabled(enabled);
	}

	@Override
	public void setTextAppearance(Context context, int resId) {
		super.setTextAppearance(context, resId);
		
		// Reads FlatWidget attributes from the same style resource, so a text appearance style can
		// also restyle and rebuild the background.
		proxy.applyStyle(context, resId);
	}

}
