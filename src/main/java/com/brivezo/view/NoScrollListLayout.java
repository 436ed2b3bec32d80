/*
 * Shows every item of an Adapter as a plain child of a LinearLayout, with no scrolling or view
 * reuse, and treats the rows as a single-choice list. setAdapter stores the adapter, registers an
 * observer that rebuilds all children on each data change, and builds them once right away. When a
 * listener is set, clicking a row checks the RadioButton with id rbtn in that row, clears it in
 * every other row, and then notifies the listener with the row view and its position.
 */
package com.brivezo.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.brivezo.xingheng.R;

public class NoScrollListLayout extends LinearLayout {
    /**
     * Holds only the most recently built row; each pass of populateViews overwrites it.
     */
    private View cachedView;
    private OnItemClickedListener onItemClickedListener;

    private Adapter adapter;

    public NoScrollListLayout(Context context) {
        super(context);

    }

    public NoScrollListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public NoScrollListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NoScrollListLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    final void populateViews() {
        if (adapter != null && adapter.getCount() > 0) {
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                // Copied into a final local so each click lambda captures its own row index.
                final int position = i;
                // Every row is its own child, so no view is handed back for reuse.
                cachedView = adapter.getView(i, null, this);
                cachedView.setOnClickListener(view -> {
                    handleItemClick(position, view);
                });
                addView(cachedView);
            }
        }
    }

    /**
     * Every child must contain a RadioButton with id rbtn, or this throws
     * IllegalArgumentException. Each button is first checked, then cleared unless its index equals
     * position, so only the clicked row stays checked; a position outside the child range clears
     * all of them.
     */
    private void updateSelection(int position) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            RadioButton rbtn = (RadioButton) childAt.findViewById(R.id.rbtn);
            if (rbtn == null) {
                throw new IllegalArgumentException("must have RadioButton, and it id is 'rbtn'");
            }
            rbtn.setSelected(true);
            rbtn.setChecked(true);
            if (i != position) {
                rbtn.setSelected(false);
                rbtn.setChecked(false);
            }
        }
    }

    final void handleItemClick(int position, View view) {
        // Without a listener, a click changes no selection either.
        if (onItemClickedListener != null) {
            updateSelection(position);
            onItemClickedListener.onItemClicked(view, position);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        // Each call registers another observer; onChanged clears and rebuilds all rows, while
        // onInvalidated leaves the current views in place.
        this.adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                removeAllViews();
                populateViews();
            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();
            }
        });
        // Clearing first keeps rows from an earlier adapter from staying on screen next to the new
        // ones.
        removeAllViews();
        populateViews();
    }

    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        this.onItemClickedListener = onItemClickedListener;
    }

    public interface OnItemClickedListener {
        void onItemClicked(View view, int position);
    }
}
