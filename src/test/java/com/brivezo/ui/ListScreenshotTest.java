/*
 * Opens the cinema list for movie 1001 from a bare activity and waits until both cinemas are on
 * screen with their pictures loaded. It then draws the whole window into a bitmap of fixed size
 * and writes it out as a PNG. The pixel checks afterwards make sure the image is more than a blank
 * frame and that the first picture was actually drawn. Native graphics mode lets Canvas drawing
 * produce real pixels here.
 */
package com.brivezo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.brivezo.AppRule;
import com.brivezo.model.Cinema;
import com.brivezo.model.movie.Movie;
import com.brivezo.xingheng.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The cinemas showing a movie, drawn with the seed's data into target/screenshots/movie_cinemas.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h533dp-hdpi")
public class ListScreenshotTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void cinemaListIsDrawnWithTheSeedsCinemas() throws Exception {
        AppRule.selectCity();
        Movie movie = new Movie();
        movie.setMovieId("1001");
        // Any started activity can call gotoMovieCinemas, and AppRule.next takes the list screen
        // it starts.
        ActivityCtrl.gotoMovieCinemas(Robolectric.setupActivity(Activity.class), movie);
        Activity screen = AppRule.next();
        ListView list = screen.findViewById(R.id.lv);
        Set<String> names = new HashSet<>();
        AppRule.waitUntil("the cinemas and their pictures", () -> {
            names.clear();
            // Only rows on screen are checked. Each child's adapter position is its index plus the
            // first visible position, and a cinema counts once its poster has a drawable.
            for (int i = 0; i < list.getChildCount(); i++) {
                ImageView poster = list.getChildAt(i).findViewById(R.id.iv_cinema_poster);
                Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
                if (item instanceof Cinema && poster.getDrawable() != null) {
                    names.add(((Cinema) item).getCinemaName());
                }
            }
            return names.size() == 2;
        });
        assertEquals(new HashSet<>(Arrays.asList("星光影城(国贸店)", "长安影院")), names);

        View root = screen.getWindow().getDecorView();
        // 480 x 800 pixels is the configured 320dp x 533dp at hdpi's 1.5 scale (533 × 1.5 rounds
        // to 800).
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/movie_cinemas.png");
        // Creates target/screenshots if it is missing; each run overwrites the PNG.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Set<Integer> colours = new HashSet<>();
        // Samples every other pixel in both directions, 240 × 400 = 96,000 points.
        for (int y = 0; y < 800; y += 2) {
            for (int x = 0; x < 480; x += 2) {
                colours.add(bitmap.getPixel(x, y));
            }
        }
        // More than 20 distinct colours rules out an empty or single-colour window.
        assertTrue("colours: " + colours.size(), colours.size() > 20);
        int[] at = new int[2];
        // The first poster's window position, moved 20 pixels in, must differ in colour from the
        // pixel at (240, 790).
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.iv_cinema_poster).getLocationInWindow(at);
        assertTrue("picture drawn", bitmap.getPixel(at[0] + 20, at[1] + 20) != bitmap.getPixel(240, 790));
    }
}
