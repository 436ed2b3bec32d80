/*
 * A ProgressBar that is always in indeterminate mode.
 */
package com.brivezo.widget.material;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 转圈的不确定进度条
 */
public class ProgressBarCircularIndeterminate extends ProgressBar {

    public ProgressBarCircularIndeterminate(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after the super constructor so it overrides any indeterminate setting in the XML
        // attributes.
        setIndeterminate(true);
    }
}
