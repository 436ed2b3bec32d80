/*
 * A mutable record of one fixed view, its attached data and whether it can be selected.
 */
package com.brivezo.improver.prl.internal;

import android.view.View;

/**
 * 列表头部view的记录，同ListView.FixedViewInfo
 */
class FixedView {
    View view;
    Object data;
    boolean isSelectable;
}
