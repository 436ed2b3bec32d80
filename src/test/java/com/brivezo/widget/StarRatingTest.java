/*
 * Draws the rating widgets GradeScoreView, ScoreView and StarView for given scores and counts what
 * they paint, under Robolectric's native graphics. Star drawables count their own draw calls, a
 * Canvas subclass counts red paths, and painted scans a bitmap for any pixel that is not
 * transparent. The static draw helper measures, lays out and renders a view, and WidgetsTest
 * imports it.
 */
package com.brivezo.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.brivezo.xingheng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/** The rating widgets: how many stars they draw full, half and empty for a score. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StarRatingTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** A star drawable that counts its draws. */
    static class Star extends ColorDrawable {
        /**
         * Incremented by draw and reset by hand between checks in a test.
         */
        int draws;

        @Override
        public void draw(Canvas canvas) {
            draws++;
        }

        /**
         * Gives the drawable a 10 px intrinsic size; a bare ColorDrawable reports -1, the Drawable
         * default.
         */
        @Override
        public int getIntrinsicWidth() {
            return 10;
        }

        @Override
        public int getIntrinsicHeight() {
            return 10;
        }
    }

    /**
     * Measures with EXACTLY specs and lays out at (0,0) before drawing, so onDraw sees exactly the
     * given width and height; the ARGB_8888 bitmap starts fully transparent.
     */
    static Bitmap draw(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Returns true at the first pixel with nonzero alpha, so any drawing at all shows up, and
     * false only for an untouched bitmap.
     */
    static boolean painted(Bitmap bitmap) {
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (Color.alpha(bitmap.getPixel(x, y)) != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * With scoreMax 5 and score 3.5 in a 250x50 box, the test expects 3 full, 1 half and 1 empty
     * star, and 3 + 1 + 1 = 5.
     */
    @Test
    public void gradeScoreViewDrawsHalfStarsAndTheScoreOnFiveStarsOfOnePoint() {
        GradeScoreView view = new GradeScoreView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.scoreMax, "5").build());
        Star full = new Star(), half = new Star(), none = new Star();
        view.setScoreDrawables(full, half, none);
        view.setScore(3.5);
        draw(view, 250, 50);
        assertEquals(3, full.draws);
        assertEquals(1, half.draws);
        assertEquals(1, none.draws);

        // without an empty star only the stars of the score take a place
        full.draws = 0;
        view.setScoreDrawables(full, half, null);
        view.setScore(3);
        draw(view, 250, 50);
        // Only the full count was reset, so half and none still hold their earlier counts and are
        // not checked here.
        assertEquals(3, full.draws);
    }

    /**
     * Both views are drawn once before any drawable is set, so the drawables set later by resource
     * id must show without another measure or layout pass.
     */
    @Test
    public void starsSetByResourceIdAreDrawnAtOnce() {
        ScoreView score = new ScoreView(context, Robolectric.buildAttributeSet().build());
        GradeScoreView grade = new GradeScoreView(context, Robolectric.buildAttributeSet().build());
        for (View view : new View[] {score, grade}) {
            draw(view, 240, 48);
        }
        score.setScore(10);
        score.setScoreDrawables(R.drawable.ic_launcher, 0, 0);
        grade.setScore(10);
        grade.setScoreDrawables(R.drawable.ic_launcher, 0, 0);
        // Draws straight into a new bitmap with no measure or layout, so the size from the first
        // draw is reused.
        for (View view : new View[] {score, grade}) {
            Bitmap bitmap = Bitmap.createBitmap(240, 48, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            // The message names the view class, so a failure shows which of the two widgets
            // painted nothing.
            assertTrue(view.getClass().getSimpleName(), painted(bitmap));
        }
    }

    /** Counts StarView's full and half stars: paths painted in its full colour. */
    static int[] fullAndHalfStars(StarView view, double score) {
        view.setScore(score);
        int[] counts = new int[2];
        // The canvas counts only drawPath calls made with a red paint. A FILL style goes to index
        // 1 and any other style to index 0.
        view.onDraw(new Canvas(Bitmap.createBitmap(250, 50, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawPath(Path path, Paint paint) {
                if (paint.getColor() == Color.RED) {
                    counts[paint.getStyle() == Paint.Style.FILL ? 1 : 0]++;
                }
            }
        });
        return counts;
    }

    /**
     * Red matches the colour fullAndHalfStars looks for, and the first draw gives the view its
     * 250x50 layout before onDraw is called directly.
     */
    static StarView starView(Context context, String max) {
        StarView view = new StarView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.starFullColor, "#ff0000")
                .addAttribute(R.attr.starMax, max).build());
        draw(view, 250, 50);
        return view;
    }

    @Test
    public void starViewScoresOnItsMaximum() {
        // 70 of 100: three full stars and a half one
        assertEquals("[3, 1]", Arrays.toString(fullAndHalfStars(starView(context, "100"), 70)));
        // 3.5 of 5 likewise, and 2 of 3 fills three of the five stars
        assertEquals("[3, 1]", Arrays.toString(fullAndHalfStars(starView(context, "5"), 3.5)));
        // Scores are scaled onto five stars: 70/100 and 3.5/5 are both 3.5 stars, three full and
        // one half, and 2/3 of 5 is about 3.33, which is expected as three full and no half.
        assertEquals("[3, 0]", Arrays.toString(fullAndHalfStars(starView(context, "3"), 2)));
    }
}
