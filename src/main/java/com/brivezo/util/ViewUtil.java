/*
 * Inflates a layout resource into a detached view.
 */
package com.brivezo.util;

import android.content.Context;
import android.view.View;

public final class ViewUtil {

    /**
     * Inflates the layout without a parent.
     */
    public static View inflate(Context context, int layoutRes) {
        // With a null parent, layout attributes on the XML root are not applied.
        return View.inflate(context, layoutRes, null);
    }
}
