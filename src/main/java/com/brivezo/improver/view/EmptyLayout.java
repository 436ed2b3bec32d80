/*
 * A placeholder panel that shows either a spinner with a loading message or a no-data message,
 * optionally with one tappable phrase inside that message. Styling comes from attributes read once
 * in the constructor. The tip texts and the link listener can be changed through setters, but the
 * changes show only on the next showLoadingProgress or showNoDataTip call. In the no-data case,
 * the first occurrence of the link text is wrapped in a clickable span. A custom movement method
 * flips that span's pressed state on touch, so its background is highlighted while the finger is
 * down.
 */
package com.brivezo.improver.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivezo.lib.special.movie.R;

public class EmptyLayout extends LinearLayout {

	private ProgressBar progressBar;
    private CharSequence noDataTip;
	private CharSequence loadingTip;
	private int textColor;
    private View.OnClickListener linkClickListener;
	private int linkTextBackgroundPressed;
	private int linkTextColor;
	private boolean linkUnderline;
	private CharSequence linkText;
	private float linkTextProportion;

	private TextView tipView;

	public EmptyLayout(Context context) {
		this(context, null);
	}

	public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
		// Values come from the view's XML attributes first, then from the theme's
		// emptyLayoutStyle. The link colour defaults to the main text colour, so setting only
		// emptyTextColor colours both.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.EmptyLayout,
				R.attr.emptyLayoutStyle, 0);
		noDataTip = array.getText(R.styleable.EmptyLayout_emptyNoDataText);
		loadingTip = array.getText(R.styleable.EmptyLayout_emptyLoadingText);
		linkText = array.getText(R.styleable.EmptyLayout_emptyLinkText);
		textColor = array.getColor(R.styleable.EmptyLayout_emptyTextColor, Color.WHITE);
		linkTextBackgroundPressed = array.getColor(R.styleable.EmptyLayout_emptyLinkTextBackgroundPressed, Color.TRANSPARENT);
		linkTextColor = array.getColor(R.styleable.EmptyLayout_emptyLinkTextColor, textColor);
		linkUnderline = array.getBoolean(R.styleable.EmptyLayout_emptyLinkUnderline, true);
		// Scale factor for the link phrase relative to the tip's text size: 1.0 leaves it
		// unchanged, and 1.5 draws it 50% larger.
		linkTextProportion = array.getFloat(R.styleable.EmptyLayout_emptyLinkTextProportion, 1.0f);
		array.recycle();
		// Must come after the attributes are read, because initView applies textColor to the tip
		// view.
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.lib_prl_empty_layout, this);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		tipView = (TextView) findViewById(R.id.tv_tip);
		tipView.setTextColor(textColor);
	}

	public void setLinkClickListener(View.OnClickListener l) {
		this.linkClickListener = l;
	}

	public void setLoadingTip(CharSequence tip){
		loadingTip = tip;
	}

	public void setNoDataTip(CharSequence tip){
		noDataTip = tip;
	}

	/**
	 * The link is matched only by content: it is drawn only if linkText occurs inside tip, and
	 * that is checked when showNoDataTip runs.
	 */
	public void setNoDataTip(CharSequence tip, CharSequence linkText, View.OnClickListener listener) {
		noDataTip = tip;
		this.linkText = linkText;
		this.linkClickListener = listener;
	}
	
	public void showLoadingProgress() {
		if(getVisibility() != View.VISIBLE){
			setVisibility(View.VISIBLE);
		}
		progressBar.setVisibility(View.VISIBLE);
		// An empty or null loading tip falls back to the default string resource.
		if(!TextUtils.isEmpty(loadingTip)){
			tipView.setText(loadingTip);
		}else{
			tipView.setText(R.string.msg_loading_default);
		}
	}
	
	public void showNoDataTip() {
		if (getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
		}
		progressBar.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(noDataTip)) {
			// Plain-text path. Example: tip "No data, retry" with link "retry" goes on to build
			// the span, but link "reload" ends here.
			if (TextUtils.isEmpty(linkText) || !noDataTip.toString().contains(linkText.toString())) {
				tipView.setText(noDataTip);
				return;
			}
			SpannableString spannableString = new SpannableString(noDataTip);
			// Only the first occurrence is linked. For tip "Tap retry" and link "retry", index is
			// 4 and endIndex is 9.
			int index = noDataTip.toString().indexOf(linkText.toString());
			int endIndex = index + linkText.length();
			LinkClickableSpan span = new LinkClickableSpan(linkTextBackgroundPressed, linkClickListener);
			spannableString.setSpan(span, index, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new RelativeSizeSpan(linkTextProportion), index, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Without a movement method the ClickableSpan's onClick never fires. This one also
			// holds the span so touches can toggle its pressed background.
			tipView.setMovementMethod(new ChangeBackgroundMovementMethod(span));
			tipView.setText(spannableString);
		} else {
			// Fixed fallback message used when no no-data tip has been set.
			tipView.setText("还未获取到数据，请稍后重试");
		}
	}

	/**
	 * Passes every touch on to LinkMovementMethod, but first marks the span pressed on ACTION_DOWN
	 * and released on ACTION_UP or ACTION_CANCEL, wherever in the TextView the touch lands.
	 */
	private class ChangeBackgroundMovementMethod extends LinkMovementMethod {

		private LinkClickableSpan span;

		public ChangeBackgroundMovementMethod(LinkClickableSpan span) {
			this.span = span;
		}

		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
			int action = event.getAction();

			if (action == MotionEvent.ACTION_DOWN){
				if (span != null) span.setPressed(true);
			} else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP){
				if (span != null) span.setPressed(false);
			}
			return super.onTouchEvent(widget, buffer, event);
		}
	}

    /**
     * Draws the linked phrase with the outer layout's link colour and underline setting. The click
     * goes to the listener captured at creation, so a later setLinkClickListener affects only
     * spans built by later showNoDataTip calls.
     */
    private class LinkClickableSpan extends ClickableSpan {
		private int backgroundColor;
		private View.OnClickListener clickListener;
		private boolean pressed;

		public LinkClickableSpan(int backgroundColor, View.OnClickListener clickListener) {
            this.backgroundColor = backgroundColor;
			this.clickListener = clickListener;
        }

        @Override
        public void onClick(View widget) {
            if (clickListener != null) {
				clickListener.onClick(widget);
            }
        }

	    public void setPressed(boolean pressed) {
		    this.pressed = pressed;
	    }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(linkTextColor);
	        ds.setUnderlineText(linkUnderline);
			// The background is reset to transparent when released, so the highlight disappears
			// once the touch ends.
			if (pressed) {
				ds.bgColor = backgroundColor;
			} else {
				ds.bgColor = Color.TRANSPARENT;
			}
        }
    }

}
