/*
 * Builds a StateListDrawable background for a host view from fill colour, corner radius and stroke
 * settings. These settings are read first from FlatWidget XML attributes and can later be changed
 * through setters or a style resource. Every mutator updates fields and then calls refresh, which
 * derives any pressed colour not given explicitly and chooses a two-state or three-state layout
 * depending on whether disabled colours are set. It then installs the result on the view. The
 * has*ShadowColor flags record whether a pressed colour was supplied explicitly.
 */
package com.brivezo.widget.flat;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.brivezo.lib.special.movie.R;

/**
 * 为控件生成带圆角、描边和按压状态的背景
 */
public class FlatWidgetProxy {

	/**
	 * 正常背景颜色
	 */
	private int color;

	/**
	 * 按压时的背景颜色
	 */
	private int shadowColor;

	/**
	 * 背景上的圆角大小（单位：像素）
	 */
	private int cornerRadius;

	/**
	 * 是否允许按压模式
	 */
	private boolean selectorEnabled = true;

	/**
	 * 按压模式下背景颜色是否已经被设置
	 */
	private boolean hasShadowColor = false;

	/**
	 * 按压模式下描边颜色是否已经被设置
	 */
	private boolean hasBorderShadowColor = false;

	/**
	 * 描边大小（单位:像素）
	 */
	private int borderWidth;

	/**
	 * 正常状态下描边颜色
	 */
	private int borderColor;

	/**
	 * 按压模式下描边颜色
	 */
	private int borderShadowColor;

	/**
	 * 是否有描边
	 */
	private boolean strokeEnabled = true;

	/**
	 * Fill and stroke colours for the disabled state; while both are 0, refresh adds no disabled
	 * entry at all.
	 */
	private int unableColor;
	private int unableBorderColor;

	private View view;

	/**
	 * The selectorEnabled argument is only a default that the flatSelectorEnabled attribute may
	 * replace; no background is built here, so the host must call refresh.
	 */
	FlatWidgetProxy(View view, Context context, AttributeSet attrs, boolean selectorEnabled) {

		this.view = view;
		this.selectorEnabled = selectorEnabled;

		color = 0;
		shadowColor = 0;
		cornerRadius = 0;

		readAttributes(context, attrs);
	}

	/**
	 * The stroke width comes from the field rather than a parameter, and the stroke is added only
	 * when the width is positive and strokes are enabled.
	 */
	private GradientDrawable createDrawable(int cornerRadius, int color, int strokeColor) {

		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setCornerRadius(cornerRadius);

		if (borderWidth > 0 && strokeEnabled) {
			drawable.setStroke(borderWidth, strokeColor);
		}

		return drawable;
	}

	private void readAttributes(Context context, AttributeSet attrs) {

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FlatWidget);

		if (ta != null) {

			if (ta.hasValue(R.styleable.FlatWidget_flatSelectorEnabled)) {
				// The hasValue check keeps the host's default when the attribute is absent.
				selectorEnabled = ta.getBoolean(R.styleable.FlatWidget_flatSelectorEnabled, selectorEnabled);
			}

			cornerRadius = ta.getDimensionPixelSize(R.styleable.FlatWidget_flatCornerRadius, 0);

			color = ta.getColor(R.styleable.FlatWidget_flatColor, 0);
			shadowColor = ta.getColor(R.styleable.FlatWidget_flatShadowColor, 0);
			hasShadowColor = ta.hasValue(R.styleable.FlatWidget_flatShadowColor);

			borderWidth = ta.getDimensionPixelSize(R.styleable.FlatWidget_flatBorderWidth, 0);
			// Border colour defaults to the fill colour, so a width without a colour draws a
			// border matching the fill.
			borderColor = ta.getColor(R.styleable.FlatWidget_flatBorderColor, color);
			borderShadowColor = ta.getColor(R.styleable.FlatWidget_flatBorderShadowColor, shadowColor);
			hasBorderShadowColor = ta.hasValue(R.styleable.FlatWidget_flatBorderShadowColor);

			unableColor = ta.getColor(R.styleable.FlatWidget_flatUnableColor, 0);
			unableBorderColor = ta.getColor(R.styleable.FlatWidget_flatUnableBorderColor, 0);
			ta.recycle();

		}
	}

	/**
	 * Uses setBackground on API 16 and later and the older setBackgroundDrawable below it.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void applyBackground(StateListDrawable drawable) {

		if (view != null) {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				view.setBackground(drawable);

			} else {
				view.setBackgroundDrawable(drawable);
			}
		}
	}

	void refresh() {

		// 按压模式下
		if (selectorEnabled) {

			if (!hasShadowColor) {

				float[] hsv = new float[3];
				Color.colorToHSV(color, hsv);
				// Darkens the value to 80% and raises alpha by half. For example, 0x80FF0000
				// (alpha 128) becomes alpha 192 with red about 204, roughly 0xC0CC0000; an opaque
				// colour gives 382, which is clamped to 255.
				hsv[2] *= 0.8f; // value component
				int alpha = (int) (1.5 * Color.alpha(color));

				shadowColor = Color.HSVToColor(alpha <= 255 ? alpha : 255, hsv);
			}

			if (!hasBorderShadowColor) {
				// Without an explicit pressed border, the border follows the pressed fill, so it
				// tracks the derived darker colour.
				borderShadowColor = shadowColor;
			}

		} else {
			// With the selector off, the pressed entries reuse the normal colours, so pressing has
			// no visible effect.
			shadowColor = color;
			borderShadowColor = borderColor;
		}

		boolean notUnableMode = unableColor == 0 && unableBorderColor == 0;

		StateListDrawable drawable = new StateListDrawable();

		if (notUnableMode) {
			// A StateListDrawable takes the first matching entry; these two entries together cover
			// every state, and the enabled state is ignored.
			drawable.addState(new int[] { -android.R.attr.state_pressed }, createDrawable(cornerRadius, color, borderColor));
			drawable.addState(new int[] { android.R.attr.state_pressed }, createDrawable(cornerRadius, shadowColor, borderShadowColor));

		} else {
			// The pressed-and-enabled entry comes first. The final not-enabled entry matches any
			// disabled view whether or not it is pressed.
			drawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled },
					createDrawable(cornerRadius, shadowColor, borderShadowColor));
			drawable.addState(new int[] { -android.R.attr.state_pressed, android.R.attr.state_enabled }, createDrawable(cornerRadius, color, borderColor));
			drawable.addState(new int[] { -android.R.attr.state_enabled }, createDrawable(cornerRadius, unableColor, unableBorderColor));
		}

		applyBackground(drawable);

	}

	/**
	 * The radius is in pixels and replaces any value from XML.
	 */
	void setCornerRadius(int cornerRadius) {
		this.cornerRadius = cornerRadius;
		refresh();
	}

	void setStroke(int borderWidth, int... colors) {

		this.borderWidth = borderWidth;

		if (colors != null && colors.length > 0) {

			borderColor = colors[0];
			// A single colour clears the explicit pressed-border flag, so refresh derives the
			// pressed border from the pressed fill again.
			hasBorderShadowColor = colors.length > 1;

			if (hasBorderShadowColor) {
				borderShadowColor = colors[1];
			}
		}

		refresh();
	}

	void applyStyle(Context context, int resid) {

		TypedArray ta = context.obtainStyledAttributes(resid, R.styleable.FlatWidget);

		// The current values serve as defaults, so attributes missing from the style keep their
		// values. The has* flags are reset from the style, however, so an explicit pressed colour
		// set earlier is derived again when the style lacks one.
		selectorEnabled = ta.getBoolean(R.styleable.FlatWidget_flatSelectorEnabled, selectorEnabled);
		cornerRadius = ta.getDimensionPixelSize(R.styleable.FlatWidget_flatCornerRadius, cornerRadius);

		color = ta.getColor(R.styleable.FlatWidget_flatColor, color);
		shadowColor = ta.getColor(R.styleable.FlatWidget_flatShadowColor, shadowColor);
		hasShadowColor = ta.hasValue(R.styleable.FlatWidget_flatShadowColor);

		borderWidth = ta.getDimensionPixelSize(R.styleable.FlatWidget_flatBorderWidth, borderWidth);
		borderColor = ta.getColor(R.styleable.FlatWidget_flatBorderColor, borderColor);
		borderShadowColor = ta.getColor(R.styleable.FlatWidget_flatBorderShadowColor, borderShadowColor);
		hasBorderShadowColor = ta.hasValue(R.styleable.FlatWidget_flatBorderShadowColor);

		unableColor = ta.getColor(R.styleable.FlatWidget_flatUnableColor, unableColor);
		unableBorderColor = ta.getColor(R.styleable.FlatWidget_flatUnableBorderColor, unableBorderColor);

		ta.recycle();

		refresh();
	}

	/**
	 * Turning the stroke off keeps the width and colours, so turning it back on restores the same
	 * border.
	 */
	void setStrokeEnabled(boolean enabled) {
		strokeEnabled = enabled;
		refresh();
	}

	void setSelectorColors(int... colors) {

		// An empty or null array leaves the colours unchanged and only rebuilds. For example,
		// setSelectorColors(a) derives the pressed colour from a, while setSelectorColors(a, b)
		// uses b when pressed.
		if (colors != null && colors.length > 0) {

			color = colors[0];
			hasShadowColor = colors.length > 1;

			if (hasShadowColor) {
				shadowColor = colors[1];
			}
		}

		refresh();
	}

	void setStrokeColors(int... colors) {

		// Same rules as setSelectorColors, applied to the border: the first colour is normal and
		// an optional second is pressed.
		if (colors != null && colors.length > 0) {

			borderColor = colors[0];
			hasBorderShadowColor = colors.length > 1;

			if (hasBorderShadowColor) {
				borderShadowColor = colors[1];
			}
		}

		refresh();
	}

}
