/*
 * Centred text for a badge whose size steps down with the character count: one, two or three
 * characters use the max, medium or mini size attribute, each defaulting to 14sp in pixels. The
 * size is reapplied on every text change, and any other length keeps the size last set.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.brivezo.lib.special.movie.R;
import com.brivezo.util.ResourceUtil;

public class BadgeTextView extends TextView {

    private int maxTextSize;

    private int mediumTextSize;

    private int miniTextSize;

    /**
     * Stored before the attributes are read, because spToPx needs it for their defaults.
     */
    private Context context;

    public BadgeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        TypedArray typedA = context.obtainStyledAttributes(attrs, R.styleable.BadgeTextView);
        // getDimensionPixelOffset truncates to whole pixels.
        maxTextSize = typedA.getDimensionPixelOffset(R.styleable.BadgeTextView_maxTextSize, spToPx(14));
        mediumTextSize = typedA.getDimensionPixelOffset(R.styleable.BadgeTextView_mediumTextSize, spToPx(14));
        miniTextSize = typedA.getDimensionPixelOffset(R.styleable.BadgeTextView_miniTextSize, spToPx(14));
        typedA.recycle();
        this.setGravity(Gravity.CENTER);

        // Applied again here because any onTextChanged call made while the superclass constructor
        // runs sees the size fields still at 0.
        updateTextSize();
    }

    private int spToPx(int sp) {
        return ResourceUtil.sp2px(context, sp);
    }

    private void updateTextSize() {
        // For example, "99+" has length 3 and takes the mini size.
        int len = length();

        if (len == 1) {
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
        } else if (len == 2) {
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize);
        } else if (len == 3) {
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, miniTextSize);
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int lengthBefore, final int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        updateTextSize();
    }
}
