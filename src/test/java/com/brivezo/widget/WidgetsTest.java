/*
 * Each test builds one of the app's widgets in a Robolectric activity, sizes and renders it with
 * StarRatingTest.draw, then checks one visible result. It reads that result back from drawing
 * calls, drawable bounds, pixels or view state. Native graphics mode makes text measurement and
 * bitmaps behave as they do on a device.
 */
package com.brivezo.widget;

import static com.brivezo.widget.StarRatingTest.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.brivezo.xingheng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The app's own widgets, laid out and drawn as a screen would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

    /**
     * setupActivity runs the activity through create, start and resume, so widgets get a themed
     * context and can be attached to its window.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /**
     * At 40 px, 26 letters would overflow 200 px, so the view must shrink the text until it
     * measures under the width. The short text set first means the refit must also happen when the
     * text changes later, not only for the first text.
     */
    @Test
    public void autoScaleTextRefitsWhenTheTextGrows() {
        AutoScaleTextView view = new AutoScaleTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textSize, "40px").build());
        view.setLayoutParams(new ViewGroup.LayoutParams(200, 60));
        draw(view, 200, 60);
        view.setText("ab");
        String text = "abcdefghijklmnopqrstuvwxyz";
        view.setText(text);
        assertTrue(view.getPaint().measureText(text) < 200);
    }

    @Test
    public void countDownWithoutTagDisablesTheButton() {
        CountDownButton button = new CountDownButton(activity, null);
        button.settingCountDown(60, 1);
        button.countDown();
        // Idling the main looper runs whatever work countDown posted before the enabled state is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(button.isEnabled());
    }

    /**
     * The text starts with two spaces, and the canvas records every drawText string in call order.
     * The first drawn piece must still begin with both spaces and "abc", so the indent must not
     * swallow the first letter.
     */
    @Test
    public void justifiedIndentedLineKeepsItsFirstLetter() {
        JustifyTextView view = new JustifyTextView(activity, null);
        view.setText("  abcdefgh ijklmnop qrstuvwx yzabcdef ghijklmn opqrstuv wxyz");
        draw(view, 200, 200);
        StringBuilder drawn = new StringBuilder();
        view.onDraw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.append(text);
            }
        });
        assertTrue(drawn.toString(), drawn.toString().startsWith("  abc"));
    }

    /**
     * The first line checks only that a ColorDrawable, which has no intrinsic size, can be set
     * without failing. ic_launcher, given by the src attribute, is then expected as a 48 px square
     * centred in 200x200: (200 - 48) / 2 = 76, and 76 + 48 = 124.
     */
    @Test
    public void scaleImageTakesASizelessDrawableAndASourceAttribute() {
        new ScaleImageView(activity).setImageDrawable(new ColorDrawable(Color.RED));

        ScaleImageView view = new ScaleImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.src, "@drawable/ic_launcher").build());
        draw(view, 200, 200);
        RectF dst = view.getDstRect();
        assertEquals(new RectF(76, 76, 124, 124), dst);
    }

    /**
     * Tapping a tab must leave the others unchecked. This must still hold after setTabs is called
     * again on the same layout, where tapping the third tab makes getCheckedIndex return 2.
     */
    @Test
    public void oneTabIsCheckedAfterATap() {
        TabIndicatorLayout tabs = new TabIndicatorLayout(activity);
        tabs.setTabs(new CharSequence[] {"a", "b", "c"});
        tabs.getChildAt(1).performClick();
        assertFalse(((RadioButton) tabs.getChildAt(0)).isChecked());

        tabs.setTabs(new CharSequence[] {"a", "b", "c"});
        tabs.getChildAt(2).performClick();
        assertFalse(((RadioButton) tabs.getChildAt(0)).isChecked());
        assertFalse(((RadioButton) tabs.getChildAt(1)).isChecked());
        assertEquals(2, tabs.getCheckedIndex());
    }

    /**
     * A press at x=295 in a 300 px wide field lands at its right edge. That press is cancelled,
     * and the later tap at x=10 is away from the edge, so neither gesture may clear the text.
     */
    @Test
    public void cancelledPressOnTheClearButtonKeepsTheText() {
        ClearableEditText edit = new ClearableEditText(activity);
        activity.setContentView(edit);
        edit.setText("abc");
        edit.requestFocus();
        draw(edit, 300, 60);
        touch(edit, MotionEvent.ACTION_DOWN, 295);
        touch(edit, MotionEvent.ACTION_CANCEL, 295);
        touch(edit, MotionEvent.ACTION_DOWN, 10);
        touch(edit, MotionEvent.ACTION_UP, 10);
        assertEquals("abc", edit.getText().toString());
    }

    /**
     * y=30 is the vertical middle of the 60 px field. Each event is recycled after use because
     * obtain takes it from a shared pool.
     */
    private static void touch(ClearableEditText edit, int action, float x) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, 30, 0);
        edit.onTouchEvent(event);
        event.recycle();
    }

    /**
     * With 10 px padding, a 40x100 button leaves a 20x80 area inside. The image is expected as a
     * 20 px square centred vertically in it: top (100 - 20) / 2 = 40, bottom 60.
     */
    @Test
    public void scaledTitleButtonImageStaysInsideThePadding() {
        TitleButton button = new TitleButton(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tbType, "drawable").build());
        button.setPadding(10, 10, 10, 10);
        button.setImageResource(R.drawable.ic_launcher);
        draw(button, 40, 100);
        Rect bounds = button.getImageDrawable().getBounds();
        assertEquals(new Rect(10, 40, 30, 60), bounds);
    }

    /**
     * The view is drawn at 100x100 and then at 300x300 with no background. Any opaque pixel at the
     * new centre (150,150) must therefore come from the play icon moving to the new size.
     */
    @Test
    public void trailerPlayIconFollowsANewSize() {
        TrailerView view = new TrailerView(activity);
        view.setBackground(null);
        view.setPlayButton(R.drawable.ic_launcher);
        view.setPlayable(true);
        draw(view, 100, 100);
        Bitmap bitmap = draw(view, 300, 300);
        assertNotEquals(0, Color.alpha(bitmap.getPixel(150, 150)));
    }
}
