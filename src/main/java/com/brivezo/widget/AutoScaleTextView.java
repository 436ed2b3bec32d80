/*
 * Shrinks the text size until the current text fits on one line within the view's width minus
 * padding. The size comes from a binary search between minTextSize and the text size the view had
 * when it was built. The search reruns whenever the width or the text changes.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.brivezo.lib.special.movie.R;

public class AutoScaleTextView extends TextView {
    private Paint measurePaint;
    private float minTextSize;
    private float maxTextSize;
    public AutoScaleTextView(Context context) {
        this(context, null);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        measurePaint = new Paint();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoScaleTextView, defStyle, 0);
        minTextSize = a.getDimension(R.styleable.AutoScaleTextView_minTextSize, 10);
        a.recycle();

        // Read once, this stays the upper bound of every search; the smaller sizes that
        // fitTextSize applies later do not lower it.
        maxTextSize = getTextSize();
    }




    private void fitTextSize(String text, int textViewWidth) {
        // A zero width, which is the case before layout, or empty text leaves the size unchanged.
        if (textViewWidth <= 0 || text == null || text.length() == 0) {

            return;
        }
        int targetWidth = textViewWidth - this.getPaddingLeft() - this.getPaddingRight();
        // A copy of the view's paint keeps the typeface and flags the same without changing the
        // view's own paint during the search.
        measurePaint.set(this.getPaint());

        // 二分查找合适的字号
        float low = minTextSize;
        // If the text is too wide even at minTextSize, low never moves and minTextSize is applied.
        float high = maxTextSize;
        while ((high - low) > 0.5f) {
            // Binary search until the bounds are within 0.5px. Example: 10..30 tries 20, then 15
            // or 25. The search works on copies, so every call starts again from the full range.
            float size = (high + low) / 2;
            measurePaint.setTextSize(size);
            // measureText measures the string as one line; an exact fit counts as too big.
            if (measurePaint.measureText(text) >= targetWidth) {
                high = size; // too big
            } else {
                low = size; // too small
            }
        }
        // Use min size so that text width will not exceeds target width
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, low);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only a width change triggers a refit.
        if (w != oldw) {
            fitTextSize(getText().toString(), w);
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        // Before layout getWidth() is 0, so fitTextSize returns early.
        fitTextSize(text.toString(), getWidth());
    }

    /**
     * Takes effect on the next refit; it does not refit by itself.
     */
    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
    }
}
