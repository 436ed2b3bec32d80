/*
 * Opens screens and dialogs directly through their intents or constructors and checks what they
 * show and report, with AppRule as the test rule. Screens are started from a fresh set-up host
 * activity, and AppRule.next or AppRule.launch brings the started activity up so its adapter and
 * views can be read. Server data is awaited with AppRule.waitUntil or AppRule.Result.await before
 * asserting on it.
 */
package com.brivezo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.brivezo.AppRule;
import com.brivezo.app.MovieDatePickerDialog;
import com.brivezo.app.MovieDialog;
import com.brivezo.app.VideoPalyerActivity;
import com.brivezo.core.Preferences;
import com.brivezo.model.Area;
import com.brivezo.model.MovieTrailer;
import com.brivezo.model.TicketOrder;
import com.brivezo.model.movie.Movie;
import com.brivezo.net.query.Query;
import com.brivezo.xingheng.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Jobs 36–38 and 40: screens and dialogs no menu opens, from their own entry points. */
@RunWith(RobolectricTestRunner.class)
public class UnreachedScreensTest {

    @Rule
    public final AppRule app = new AppRule();

    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Builds and sets up a new plain activity each call, used only as a context to start from.
     */
    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Reads a TextView's text from either an Activity or a Dialog; throws if the id is missing or
     * is not a TextView.
     */
    private static String text(Object from, int id) {
        View view = from instanceof Activity ? ((Activity) from).findViewById(id) : ((android.app.Dialog) from).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    @Test
    public void moviesListsTheSelectedCitysMoviesAndATapOpensTheirCinemas() {
        // Saving city 2 first makes the movie list load that city's movies, which the expected
        // names below depend on.
        Preferences.saveSelectedArea(new Area().setCityId("2").setCityName("上海"));
        ActivityCtrl.gotoSimple(host(), ActivityMovies.class);
        ActivityMovies movies = AppRule.next();
        AppRule.waitUntil("movies", () -> !movies.adapter.isEmpty());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < movies.adapter.getCount(); i++) {
            names.add(movies.adapter.getItem(i).getMovieName());
        }
        assertEquals(Arrays.asList("星河漫游", "长街少年", "熊猫快跑"), names);
        // Builds a fresh row for position 1 with no recycled view, so its click listeners belong
        // to the second movie.
        View row = movies.adapter.getView(1, null, movies.listView);
        // Both the whole row and its buy button must open the cinemas for that movie; each click's
        // intent is read right after it.
        for (int id : new int[] {R.id.lay_root, R.id.btn_buy}) {
            row.findViewById(id).performClick();
            Intent started = shadowOf(context).getNextStartedActivity();
            assertEquals(ActivityMovieCinemas.class.getName(), started.getComponent().getClassName());
            assertEquals("长街少年", ((Movie) started.getSerializableExtra("extra_data")).getMovieName());
        }
    }

    @Test
    public void productOrderScreensListTheOrdersAndShowOne() {
        AppRule.login();
        ActivityCtrl.gotoSimple(host(), ActivityProductOrderManager.class);
        ActivityProductOrderManager orders = AppRule.next();
        AppRule.waitUntil("orders", () -> orders.adapter.getCount() == 3);
        TicketOrder issued = null;
        // Keeps the last order with status "4"; if none matches, issued stays null and the next
        // lines throw.
        for (int i = 0; i < 3; i++) {
            if ("4".equals(orders.adapter.getItem(i).getOrderStatus())) {
                issued = orders.adapter.getItem(i);
            }
        }
        ActivityProductOrderDetail detail = AppRule.launch(new Intent(context, ActivityProductOrderDetail.class).putExtra("extra_data", issued));
        assertEquals(issued.getOrderId(), text(detail, R.id.tv_order_no));
        assertEquals("长街少年", text(detail, R.id.tv_movie_name));
        // The message starts with the pickup-number label, which this status is expected to show.
        assertTrue(text(detail, R.id.tv_order_message).startsWith("取票号："));
    }

    @Test
    public void trailerFromTheServerPlaysInTheVideoPlayer() {
        // Result is the callback handed to the query; await blocks until it holds the response.
        AppRule.Result<MovieTrailer> trailer = new AppRule.Result<>();
        Query.MovieQuery.queryTrailer(context, "1001", trailer);
        String url = trailer.await().data.trailerUrl;
        assertTrue(url, url.endsWith("/page/trailer1001"));
        VideoPalyerActivity player = AppRule.launch(new Intent(context, VideoPalyerActivity.class).putExtra(VideoPalyerActivity.EXTRA_VIDEO_URI, url));
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
        assertEquals(url, video.getVideoURIString());
        // START means the player has called start on the view with that URI.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void datePickerDialogShowsAndReportsThePickedDate() {
        // One-element array so the lambda can store the reported time.
        long[] picked = new long[1];
        // Month is zero-based, so 2 shows as 2026-03-07, and updateDate(2026, 11, 25) below shows
        // 2026-12-25.
        MovieDatePickerDialog dialog = new MovieDatePickerDialog(host(), (view, ms) -> picked[0] = ms, 2026, 2, 7);
        dialog.show();
        assertEquals("2026-03-07", text(dialog, R.id.tv_title));
        dialog.updateDate(2026, 11, 25);
        assertEquals("2026-12-25", text(dialog, R.id.tv_title));
        dialog.findViewById(R.id.btn_commit).performClick();
        // Formatted in the default time zone, which must match the one the dialog used to build
        // the milliseconds.
        assertEquals("2026-12-25", new SimpleDateFormat("yyyy-MM-dd").format(new Date(picked[0])));
        // Commit both reports the date and dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void movieDialogShowsItsContentWithItsAnimation() {
        MovieDialog dialog = new MovieDialog(host());
        TextView content = new TextView(dialog.getContext());
        content.setText("内容");
        dialog.setContentView(content);
        dialog.show();
        assertTrue(dialog.isShowing());
        // The dialog's window must use the alert-dialog animation style.
        assertEquals(R.style.Animation_AlertDialog, dialog.getWindow().getAttributes().windowAnimations);
    }
}
