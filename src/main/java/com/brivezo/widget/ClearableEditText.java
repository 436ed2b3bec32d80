package com.brivezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.brivezo.lib.special.movie.R;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * EditText that draws a clear button inside its right padding while it is focused and holds text.
 * A press that starts on the button empties the text when the finger lifts.
 */
public class ClearableEditText extends EditText {

    private AtomicBoolean touchedClearButton = new AtomicBoolean();
    private Rect clearBounds = new Rect();
    private Rect touchArea = new Rect();
    private Drawable clearDrawable;
    /**
     * -1 means the right padding from the layout has not been captured yet. computeBounds records
     * it once, so the wider padding set by applyPadding never feeds back into the button position.
     */
    private int rightPadding = -1;
    private boolean needsBoundsUpdate;
    private boolean focused;

    public ClearableEditText(Context context) {
        this(context, null);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Load the clear button drawable from XML
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ClearableEditText, defStyle, 0);
        clearDrawable = a.getDrawable(R.styleable.ClearableEditText_clearButton);
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(R.drawable.lib_cias_input_clear);
        }
        a.recycle();

        // Ensure the widget is focusable
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. For example, 6dp at density 2.625 is 15.75 + 0.5, which
        // truncates to 16px.
        return (int) (dp * density + 0.5f);
    }

    /**
     * Make the typed text use enough padding to make sure it doesn't interfere with the clear
     * button.
     */
    private void applyPadding() {
        // With empty text the padding is left as it is.
        if (length() > 0) {
            int padding = dpToPx(6);
            // The right padding reserves the original padding (at least 6dp), then the button,
            // then another 6dp. For example, at density 2 with 4px original padding and a 40px
            // button: 12 + 40 + 12 = 64px.
            int rightSpace = (rightPadding < padding) ? padding : rightPadding;
            setPadding(
                    getPaddingLeft(),
                    getPaddingTop(),
                    rightSpace + clearBounds.width() + padding,
                    getPaddingBottom());
        }
    }

    /**
     * Compute the bounds of the clear button (stored in {@link #clearBounds}) whenever the padding
     * is changed or the widget is resized.
     */
    private void computeBounds() {
        int padding = dpToPx(6);
        int paddingX2 = padding << 1;

        int width = getWidth();
        int height = getHeight();
        int clearDrawableWidth = clearDrawable.getIntrinsicWidth();
        int clearDrawableHeight = clearDrawable.getIntrinsicHeight();

        int clearDrawableHeightNew =
                clearDrawableHeight * clearDrawableWidth / clearDrawableWidth;

        // 避免垂直内边距太小时clear图标绘制溢出View
        if (clearDrawableHeightNew > (height - paddingX2)) {
            clearDrawableHeightNew = height - paddingX2;
            // Shrinks the width by the same ratio so the icon keeps its aspect. For example, a
            // 48x48 icon in a 40px-high view with 12px padding becomes 16x16.
            clearDrawableWidth =
                    clearDrawableWidth * clearDrawableHeightNew / clearDrawableHeight;
        }

        if (rightPadding == -1) {
            rightPadding = getPaddingRight();
        }
        // The button's right edge sits the original right padding (at least 6dp) in from the
        // view's right edge.
        int left = width - (rightPadding < padding ? padding : rightPadding) - clearDrawableWidth;
        int top = (height - clearDrawableHeightNew) / 2;
        clearBounds.set(
                left,
                top,
                left + clearDrawableWidth,
                top + clearDrawableHeightNew);

        // Increase the touchable area of the clear button
        touchArea.set(left - padding, 0, width, height);
    }

    /**
     * Reset the text of the widget, clearing it.
     */
    private void clearText() {
        setText("");
    }

    /**
     * Indicate that the bounds of the clear button need to be re-calculated.
     */
    void markBoundsDirty() {
        needsBoundsUpdate = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Calculate the bounds of the clear button image if they haven't been calculated yet,
        // or they've been marked for recalculation
        if (clearDrawable != null) {
            // Also recomputes after a resize and while the bounds are still empty, which covers the
            // first draw.
            if (needsBoundsUpdate || touchArea.right != getWidth() || touchArea.bottom != getHeight()
                    || clearBounds.width() <= 0 || clearBounds.height() <= 0) {
                computeBounds();
                needsBoundsUpdate = false;
            }
            applyPadding();

            if (focused && getText().length() > 0) {
                int scrollX = getScrollX();
                // onDraw's canvas is translated by the scroll offset. Adding scrollX keeps the
                // button fixed at the right edge while long text scrolls.
                clearDrawable.setBounds(clearBounds.left + scrollX, clearBounds.top,
                        scrollX + clearBounds.right, clearBounds.bottom);
                clearDrawable.draw(canvas);
            }
        }

        // Always draw the text after drawing the clear button to prevent the clear button appearing
        // over the text
        super.onDraw(canvas);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        // Redraw so the clear button shows or hides with the focus
        this.focused = focused;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;

        // Intercept touches on the clear button
        if (clearDrawable != null && isFocused()) {
            // DOWN inside touchArea arms the flag. The following UP clears the text wherever the
            // finger lifts; a CANCEL disarms it.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The user has touched the widget
                int touchX = (int) event.getX();
                int touchY = (int) event.getY();

                if (touchArea.contains(touchX, touchY)) {
                    touchedClearButton.set(true);
                    handled = true;
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // User has removed their finger from the widget
                if (touchedClearButton.get()) {
                    clearText();
                    touchedClearButton.set(false);
                    handled = true;
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                touchedClearButton.set(false);
            }
        }

        if (handled) {
            return true;
        } else {
            // Exceptions from the default handling are printed and the event is still reported as
            // consumed.
            try {
                return super.onTouchEvent(event);
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        }
    }

    /**
     * Redraws, so the clear button shows or hides with the current focus and text.
     */
    public void refreshClearButton() {
        invalidate();
    }

    public void setClearButton(int resId) {
        // Bounds keep the previous drawable's size until markBoundsDirty is called or the bounds
        // are empty.
        clearDrawable = getResources().getDrawable(resId);
        if(clearDrawable != null){
            clearDrawable.getIntrinsicWidth();
        }
        invalidate();
    }
    public void setClearButton(Drawable drawable) {
        clearDrawable = drawable;
        invalidate();
    }
}
