/*
 * Runs each entry of an ordered list of screen launches from a bare host activity, then launches
 * the intent that entry started and checks it reaches RESUMED with some content; list screens must
 * also show their empty-list message. Entries run in insertion order and record what they bring up
 * in a shared map, so a later entry can act on a screen an earlier one opened. Failures are
 * gathered instead of thrown, so every entry runs. At the end the manifest's app activities are
 * compared with the classes that came up, and the home screen's tab colours are checked.
 */
package com.brivezo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.alibaba.fastjson.JSON;
import com.brivezo.AppRule;
import com.brivezo.app.ActivityController;
import com.brivezo.app.FakeLoginActivity;
import com.brivezo.app.VideoPalyerActivity;
import com.brivezo.model.Cinema;
import com.brivezo.model.MemberCard;
import com.brivezo.model.TicketOrder;
import com.brivezo.model.data.ExtraDataHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.Plan;
import com.brivezo.xingheng.R;
import com.brivezo.xingheng.model.MembercardOrder;
import com.brivezo.xingheng.model.XHMermberCardDetail;
import com.brivezo.xingheng.model.XingHengMemberCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;

/** Every activity of the manifest comes up, started as the app starts it, with no server to answer. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Application whose shadow records every started intent; the loop drains and reads it per
     * entry.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Last instance that came up for each activity class. A class brought up twice keeps only the
     * later instance, and the keys give the set compared with the manifest.
     */
    private final Map<Class<?>, Activity> up = new HashMap<>();

    @Test
    public void everyScreenComesUpAndListsShowTheirFailureState() throws Exception {
        // Runs before any screen starts, so screens that read the selected city find one.
        AppRule.selectCity();
        // Keys are unquoted and strings single-quoted; fastjson's lenient parser accepts both.
        String cinemaJson = "{cinemaId:'101',cityId:'1',cinemaName:'星光影城',tel:'010-65000001',lat:'39.9',lon:'116.4'}";
        String movieJson = "{movieId:'1001',movieName:'星河漫游'}";
        Cinema cinema = JSON.parseObject(cinemaJson, Cinema.class);
        Movie movie = JSON.parseObject(movieJson, Movie.class);
        Plan plan = JSON.parseObject("{qid:'9',planId:'9',starttime:'2030-01-01 10:00:00',featureTime:'2030-01-01 10:00:00',"
                + "hallName:'1号厅',screenType:'2D',language:'国语',movie:" + movieJson + ",cinema:" + cinemaJson + "}", Plan.class);
        TicketOrder order = JSON.parseObject("{orderId:'1',orderStatus:'1',seatInfo:'2排7座',count:1,unitPrice:35,money:35,"
                + "mobile:'13800000000'}", TicketOrder.class);
        // The plan is attached after parsing, so the order carries the same plan, movie and cinema
        // as the seat screen gets.
        order.setPlan(plan);
        MemberCard card = JSON.parseObject("{cardNo:'8800000002',cardName:'星光金卡',level:2,balance:'500.00',minInAmt:100}", MemberCard.class);

        // Plain host that every goto helper starts from; it is only a context, and its own started
        // intents are read back from the application shadow.
        Activity from = Robolectric.setupActivity(Activity.class);
        // LinkedHashMap keeps insertion order, which entries that read up from earlier ones need;
        // the value is the text the screen must show, or null for no text check.
        Map<Runnable, String> screens = new LinkedHashMap<>();
        // Starts the launcher activity exactly as the system would, from the package manager's
        // launch intent.
        screens.put(() -> app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())), null);
        screens.put(() -> ActivityController.returnHomepager(from, null), "亲，目前还没获取到正在上映的影片");
        screens.put(() -> ActivityController.gotoActivityLogin(from), null);
        // Calls AppRule.next after starting the login screen, so the intent checked for this entry
        // is whatever is started after next returns rather than the login intent itself.
        screens.put(() -> {
            ActivityController.gotoActivityLogin(from);
            AppRule.next();
        }, null);
        screens.put(() -> ActivityCtrl.gotoWebView(from, "星河漫游", "http://127.0.0.1:18765/page/1"), null);
        screens.put(() -> from.startActivity(new Intent(from, VideoPalyerActivity.class)
                .putExtra(VideoPalyerActivity.EXTRA_VIDEO_URI, "http://127.0.0.1:18765/v.mp4")), null);
        screens.put(() -> ActivityCtrl.gotoSimple(from, ActivityChooseCity.class), "亲，目前还没获取到城市列表");
        screens.put(() -> from.startActivity(new Intent(from, ActivityChooseCinema.class).putExtra("extra_form_account", true)),
                "亲，目前还没获取到影院列表");
        // Needs the ActivityChooseCinema put into up by the previous entry; if that entry failed,
        // up.get returns null, the NullPointerException is caught and reported under the name "?".
        screens.put(() -> ((ActivityChooseCinema) up.get(ActivityChooseCinema.class)).onInterceptClickCinema(cinema),
                "目前还没获取的会员卡的类型列表");
        screens.put(() -> ActivityCtrl.gotoMovieCinemas(from, movie), "亲，目前还没获取到影院列表");
        screens.put(() -> ActivityCtrl.gotoSimple(from, ActivityMovies.class), "亲，目前还没获取到上映的影片");
        screens.put(() -> ActivityCtrl.gotoCinemaDetail(from, cinema), null);
        screens.put(() -> ActivityCtrl.gotoCinemaMovies(from, cinema), "亲，还没获取到影院上映的影片列表");
        screens.put(() -> ActivityCtrl.gotoMovieDetail(from, movie), null);
        screens.put(() -> ActivityCtrl.gotoPlans(from, movie, cinema), null);
        screens.put(() -> ActivityCtrl.gotoChooseSeat(from, ExtraDataHelper.createChooseSeatExtra(plan, movie, cinema)), null);
        screens.put(() -> ActivityCtrl.gotoPayOrder(from, order), null);
        screens.put(() -> ActivityCtrl.gotoPayByMembercard(from, ExtraDataHelper.createPayOrderExtra(order)), null);
        screens.put(() -> ActivityCtrl.gotoPayProcessSuccess(from, ExtraDataHelper.createPayOrderExtra(order)), null);
        screens.put(() -> ActivityCtrl.gotoPayOrderSuccess(from, order), null);
        screens.put(() -> ActivityCtrl.gotoSimple(from, ActivityPayOrderFailure.class), null);
        screens.put(() -> ActivityCtrl.gotoSimple(from, ActivityTicketOrderManager.class), null);
        screens.put(() -> ActivityCtrl.gotoOrderDetail(from, order), null);
        screens.put(() -> ActivityCtrl.gotoSimple(from, ActivityProductOrderManager.class), null);
        screens.put(() -> from.startActivity(new Intent(from, ActivityProductOrderDetail.class).putExtra("extra_data", order)), null);
        screens.put(() -> ActivityCtrl.gotoSimple(from, ActivityRegister.class), null);
        screens.put(() -> ActivityCtrl.gotoSimple(from, ActivityFindPassword.class), null);
        screens.put(() -> ActivityCtrl.gotoSimple(from, ActivityChangePassword.class), null);
        screens.put(() -> ActivityCtrl.gotoSimple(from, ActivityMemberCards.class), null);
        screens.put(() -> ActivityCtrl.gotoSimple(from, ActivityMemberCardBind.class), null);
        screens.put(() -> ActivityCtrl.gotoMemberCardDetail(from, card), null);
        // Clicks the charge button on the card detail screen from the previous entry, so the
        // screen checked is whatever that click starts.
        screens.put(() -> up.get(ActivityMemberCardDetail.class).findViewById(R.id.btn_charge).performClick(), null);
        screens.put(() -> from.startActivity(ActivityMemberCardUnbind.createIntent(from, card)), null);
        screens.put(() -> ActivityCtrl.gotoMemberCardResetPasswd(from, JSON.parseObject("{cardNo:'8800000002',level:2,phone:'13800000000'}",
                XHMermberCardDetail.class)), null);
        screens.put(() -> ActivityCtrl.gotoBuyMemberCardDetail(from, JSON.parseObject("{id:'1',cardName:'星光金卡',cinemaIds:'101'}",
                XingHengMemberCard.class)), null);
        screens.put(() -> ActivityCtrl.gotoPayMembercardOrder(from, JSON.parseObject("{orderId:'7',cardName:'星光金卡',money:'200',"
                + "agio:'200',count:1,mobile:'13800000000'}", MembercardOrder.class)), null);

        StringBuilder failed = new StringBuilder();
        for (Map.Entry<Runnable, String> screen : screens.entrySet()) {
            // Stays "?" if the entry throws before an intent is read, so the failure is still
            // listed.
            String name = "?";
            try {
                // Drains intents left from earlier entries or from launched screens, so the next
                // read returns only what this entry started.
                while (shadowOf(app).getNextStartedActivity() != null) {
                }
                screen.getKey().run();
                Intent intent = shadowOf(app).getNextStartedActivity();
                assertNotNull("nothing started", intent);
                // Falls back to the action when the intent names no component.
                name = String.valueOf(intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getAction());
                Activity activity = AppRule.launch(intent);
                // Recorded before the assertions, so a screen that came up but failed a check
                // still counts as started.
                up.put(activity.getClass(), activity);
                assertEquals(Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity));
                // FakeLoginActivity is exempt from needing views under android.R.id.content; every
                // other screen must have added at least one child.
                assertTrue("no content", activity instanceof FakeLoginActivity || ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() > 0);
                if (screen.getValue() != null) {
                    // Polls until a visible TextView anywhere in the window contains the expected
                    // message, using the message as the wait's label.
                    AppRule.waitUntil(screen.getValue(), () -> shows(activity.getWindow().getDecorView(), screen.getValue()));
                }
            } catch (Throwable e) {
                // Collects the failure and goes on, so one broken screen does not hide the others.
                failed.append(name).append(": ").append(e).append('\n');
                e.printStackTrace();
            }
        }
        TreeSet<String> missing = new TreeSet<>();
        // Lists every activity the manifest declares; only those under the app's own package
        // prefix must have come up.
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            if (info.name.startsWith("com.brivezo.")) {
                missing.add(info.name);
            }
        }
        // Classes are matched by fully qualified name, the same form ActivityInfo.name holds.
        for (Class<?> type : up.keySet()) {
            missing.remove(type.getName());
        }
        // One assertion reports both the per-screen failures and the activities never started,
        // sorted by the TreeSet.
        assertTrue(failed + "not started: " + missing, failed.length() == 0 && missing.isEmpty());
        // the selected home tab and the checked movie tab show in another colour than the others
        View home = up.get(ActivityHomepager.class).getWindow().getDecorView();
        // The indicator's ColorStateList must give the selected state a colour other than its
        // default.
        ColorStateList tab = ((TextView) home.findViewById(R.id.tv_indicator)).getTextColors();
        assertNotEquals(tab.getDefaultColor(), tab.getColorForState(new int[] {android.R.attr.state_selected}, 0));
        ViewGroup movieTabs = home.findViewById(R.id.lay_tab_indicator);
        // Of the first two movie tabs one is checked, so their current text colours must differ.
        assertNotEquals(((TextView) movieTabs.getChildAt(0)).getCurrentTextColor(), ((TextView) movieTabs.getChildAt(1)).getCurrentTextColor());
    }

    /**
     * Depth-first search of the view tree for a shown TextView whose text contains the given text;
     * views hidden themselves or under a hidden parent do not count.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
