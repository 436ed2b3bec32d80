/*
 * Runs the app end to end under Robolectric with native graphics. It launches the launcher
 * activity, follows it to the home screen and the city chooser, clicks 北京 and waits for the home
 * list to load from the stub server. It prints each movie row in the list, then draws the home
 * window into a bitmap and saves it as a PNG. The fixed qualifiers give a 360×640 dp hdpi screen,
 * so the screenshot has the same size every run.
 */
package com.brivezo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivezo.app.MovieApp;
import com.brivezo.model.movie.Movie;
import com.brivezo.ui.ActivityHomepager;
import com.brivezo.xingheng.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README), not part of the test suite: starts the replacement server, launches
 * the app from its launcher, picks the city the way a user does, prints the showing movies the home
 * screen lists and writes a screenshot of it to target/screenshots/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartApp {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void start() throws Exception {
        // the device's location fix (Baidu location stand-in): 北京
        System.setProperty("baidu.location.latitude", "39.915");
        System.setProperty("baidu.location.longitude", "116.404");
        System.setProperty("baidu.location.city", "北京市");

        // setPackage limits resolution to this app's own launcher activity.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.brivezo.xingheng");
        AppRule.launch(launcher);
        // Gives the launcher screen 1.5 s of looper time, after which it has started the home
        // activity fetched next.
        AppRule.idle(1500);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Built through an ActivityController rather than AppRule.launch, so the test can pause,
        // stop and restart home around the chooser.
        ActivityController<ActivityHomepager> home = Robolectric.buildActivity(ActivityHomepager.class, started).setup();
        System.out.println("[app] home screen, no city chosen yet: the city chooser opens");

        // Home, having no city, has started the chooser; next() consumes that intent.
        Activity chooser = AppRule.next();
        home.pause().stop();
        // Once 上海 shows, the city list has arrived, and 北京 is then searched for in the same view
        // tree.
        AppRule.waitUntil("the city list", () -> find(chooser.getWindow().getDecorView(), "上海") != null);
        find(chooser.getWindow().getDecorView(), "北京").performClick();
        // Picking a city must finish the chooser; home is then restarted and resumed.
        assertTrue(chooser.isFinishing());
        home.restart().resume();

        ListView movies = (ListView) home.get().findViewById(R.id.lv);
        // More items than header and footer views means the adapter holds at least one entry from
        // the server.
        AppRule.waitUntil("the showing movies", () -> movies.getAdapter() != null
                && movies.getAdapter().getCount() > movies.getHeaderViewsCount() + movies.getFooterViewsCount());
        ListAdapter adapter = movies.getAdapter();
        System.out.println("[app] 正在上映 in " + MovieApp.getSelectedCityName() + ":");
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items of other types in the adapter are skipped.
            if (adapter.getItem(i) instanceof Movie) {
                Movie movie = (Movie) adapter.getItem(i);
                System.out.println("[app]   " + movie.getMovieName() + "  " + movie.getPoint() + "分  " + movie.getDirector());
            }
        }

        // Robolectric's TabHost shadow adds the tab indicators to the TabHost itself: put them into
        // its TabWidget, where Android puts them, for the screenshot
        ViewGroup tabHost = (ViewGroup) home.get().findViewById(android.R.id.tabhost);
        ViewGroup tabs = (ViewGroup) home.get().findViewById(android.R.id.tabs);
        // Child 0 stays; each later child is an indicator and moves to the tab row with equal
        // weight.
        while (tabHost.getChildCount() > 1) {
            View indicator = tabHost.getChildAt(1);
            tabHost.removeViewAt(1);
            tabs.addView(indicator, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        View screen = home.get().getWindow().getDecorView();
        // Lets pending layout and loads run before drawing.
        AppRule.idle(500);
        // The decor view's size comes from the configured qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/home.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[app] screenshot: " + file.getAbsolutePath());
    }

    /**
     * Depth-first search for the first clickable TextView whose text equals text exactly;
     * non-clickable labels with the same text are passed over.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isClickable()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
