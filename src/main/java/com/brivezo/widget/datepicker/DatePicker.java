/*
 * Wraps the platform DatePicker inflated from a layout and re-reports its date changes with this
 * wrapper as the source. init() installs the forwarding listener on the inner picker, so init must
 * be called before updateDate for changes to be reported.
 */
package com.brivezo.widget.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brivezo.lib.special.movie.R;

/**
 * 滚轮式日期选择（包装系统DatePicker的spinner模式）。月份从0开始
 */
public class DatePicker extends FrameLayout {

    public interface OnDateChangedListener {
        void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final android.widget.DatePicker picker;
    private OnDateChangedListener dateChangedListener;

    /**
     * The listener is created once and only relays to dateChangedListener, so replacing that
     * listener needs no change to the inner picker.
     */
    private final android.widget.DatePicker.OnDateChangedListener pickerListener = new android.widget.DatePicker.OnDateChangedListener() {
        @Override
        public void onDateChanged(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            if (dateChangedListener != null) {
                dateChangedListener.onDateChanged(DatePicker.this, year, monthOfYear, dayOfMonth);
            }
        }
    };

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.widget_date_picker, this);
        // The layout's first child must be the platform DatePicker, or this cast throws
        // ClassCastException.
        picker = (android.widget.DatePicker) getChildAt(0);
    }

    /**
     * 设置日期和监听，不通知监听
     */
    public void init(int year, int monthOfYear, int dayOfMonth, OnDateChangedListener listener) {
        dateChangedListener = listener;
        // The inner picker holds only pickerListener; the caller's listener is kept in this class
        // and called from it.
        picker.init(year, monthOfYear, dayOfMonth, pickerListener);
    }

    /**
     * 设置日期，日期有变化时通知监听
     */
    public void updateDate(int year, int month, int dayOfMonth) {
        // Before init(), no listener is attached to the inner picker, so changes made here go
        // unreported.
        picker.updateDate(year, month, dayOfMonth);
    }

    public int getYear() {
        return picker.getYear();
    }

    public int getMonth() {
        // The month is 0-based, so June is 5.
        return picker.getMonth();
    }

    public int getDayOfMonth() {
        return picker.getDayOfMonth();
    }

    public boolean getCalendarViewShown() {
        return picker.getCalendarViewShown();
    }
}
