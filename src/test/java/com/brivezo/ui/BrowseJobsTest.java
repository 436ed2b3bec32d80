/*
 * Covers the browsing screens end to end under Robolectric on a 1600dp-tall screen: splash, home
 * tabs, city choice, showing and coming movies, banners and the web view, movie detail, the cinema
 * lists and cinema detail with its Baidu map. Most tests find views by their visible text with the
 * recursive views and find helpers, click them, and wait with AppRule.waitUntil until data loaded
 * from the stub server is shown. Location comes from baidu.location system properties set by fix.
 * forgetCityAndLocation runs before and after every test and clears those properties, the saved
 * city and MapLocationManager's static fields, so no test inherits another test's city or
 * position.
 */
package com.brivezo.ui;

import static com.brivezo.AppRule.idle;
import static com.brivezo.AppRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.brivezo.AppRule;
import com.brivezo.app.ActivityController;
import com.brivezo.app.ActivityWebView;
import com.brivezo.app.FragmentWebView;
import com.brivezo.app.MovieApp;
import com.brivezo.core.Preferences;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.model.Area;
import com.brivezo.model.Banner;
import com.brivezo.model.Cinema;
import com.brivezo.model.City;
import com.brivezo.model.movie.Movie;
import com.brivezo.util.TimeUtil;
import com.brivezo.widget.MaskImageLayout;
import com.brivezo.widget.adapter.AdapterBase;
import com.brivezo.xingheng.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import stubserver.StubServer;

/** Jobs 1–11 and 32: launch, home, city, movies, banners, movie detail and cinemas. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class BrowseJobsTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void launchShowsSplashThenHomeWhichAsksForACity() {
        Activity splash = AppRule.launch(ctx().getPackageManager().getLaunchIntentForPackage(ctx().getPackageName()));
        assertTrue(splash instanceof ActivityLoading);
        // The splash consumes the back key, so back does not close it early.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The splash is still open at 1000 ms and finished by 1600 ms.
        idle(1000);
        assertFalse(splash.isFinishing());
        idle(600);
        assertTrue(splash.isFinishing());
        // The splash opens home, and home opens the city chooser because no city is saved.
        assertTrue(AppRule.next() instanceof ActivityHomepager);
        assertTrue(AppRule.next() instanceof ActivityChooseCity);
    }

    @Test
    public void returnHomepagerShowsTheTabForwardsAndTabsSwitchAndBackTwiceExits() {
        AppRule.selectCity();
        Bundle data = new Bundle(), forward = new Bundle();
        // The forwarded intent must carry this extra from the bundle unchanged, key spelling
        // included.
        forward.putBoolean("extra_form_account", true);
        data.putSerializable(ActivityHomepager.EXTRA_SHOW_TAB, ActivityHomepager.Tab.cinema);
        data.putSerializable(ActivityHomepager.EXTRA_FORWARD_ACTIVITY, ActivityChooseCinema.class);
        data.putBundle(ActivityHomepager.EXTRA_DATA, forward);
        // A bare activity that has been set up serves as the caller for returnHomepager.
        ActivityController.returnHomepager(Robolectric.buildActivity(Activity.class).setup().get(), data);
        Activity home = AppRule.next();
        see(home, "星光影城(国贸店)");
        Intent forwarded = shadowOf(ctx()).getNextStartedActivity();
        assertEquals(ActivityChooseCinema.class.getName(), forwarded.getComponent().getClassName());
        assertTrue(forwarded.getBooleanExtra("extra_form_account", false));

        tab(home, "movie");
        see(home, "正在上映");
        tab(home, "account");
        see(home, "我的订单");

        // The first back only shows a toast; a second back finishes home.
        back(home);
        assertEquals("再按一次返回退出程序", AppRule.latestToast());
        assertFalse(home.isFinishing());
        back(home);
        assertTrue(home.isFinishing());
    }

    @Test
    public void cityChooserPutsTheNearGpsCityFirstAndAPickRefreshesTheMovies() {
        // The fix's own city is not in the server list, so the GPS group is expected to offer the
        // nearby listed city asserted below.
        fix("39.52", "116.70", "廊坊");
        org.robolectric.android.controller.ActivityController<ActivityHomepager> home = launchedHome();
        Activity choose = AppRule.next();
        waitUntil("cities", () -> cityGroups(choose).size() == 4);
        assertEquals("[GPS定位城市, B, G, S]", cityGroups(choose).toString());
        assertEquals("北京", ((City) cityList(choose).getChild(0, 0)).getCityName());

        click(choose, "上海");
        assertTrue(choose.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        // Picking a city stores its server id as the selected city.
        assertEquals("2", MovieApp.getSelectedCityId());
        // Pausing and resuming home makes it reload for the new city, which the movie list then
        // shows.
        home.pause().resume();
        see(home.get(), "上海");
        waitUntil("shanghai movies", () -> names(showing(home.get()).mAdapter).equals("[星河漫游, 长街少年, 熊猫快跑]"));
    }

    @Test
    public void cityChooserChecksPlaceholderUnsupportedCityAndBack() {
        launchedHome();
        Activity choose = AppRule.next();
        see(choose, "正在定位");
        // Clicking the placeholder while location is pending does nothing.
        click(choose, "正在定位");
        assertFalse(choose.isFinishing());
        // Back is refused with a toast until a city has been chosen.
        back(choose);
        assertEquals("请选择城市", AppRule.latestToast());
        assertFalse(choose.isFinishing());

        fix("39.13", "117.20", "天津");
        // Five seconds gives the locator time to pick up the new fix and replace the placeholder.
        idle(5000);
        click(see(choose, "天津"), "天津");
        // A located city that the server does not list is rejected with a toast, and no city is
        // saved.
        assertEquals("亲，当前暂不支持您选择的城市", AppRule.latestToast());
        assertFalse(choose.isFinishing());
        assertFalse(MovieApp.isSelectedCity());
    }

    @Test
    public void cityChooserGroupsCitiesWithoutPinyinUnderHash() throws Exception {
        // Writes a copy of the seed with two cities that have no pinyin field inserted at the head
        // of the cities array, then restarts the server on it. The replace only matches if the
        // seed contains that exact text, with one space after the colon.
        File seed = new File("target/seed-cities-without-pinyin.json");
        String json = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8);
        Files.write(seed.toPath(), json.replace("\"cities\": [", "\"cities\": [{\"id\": \"8\", \"cityName\": \"香港\"}, "
                + "{\"id\": \"9\", \"cityName\": \"澳门\"},").getBytes(StandardCharsets.UTF_8));
        app.server = StubServer.start(new File("src/main/AndroidManifest.xml"), seed);
        Activity choose = AppRule.launch(new Intent(ctx(), ActivityChooseCity.class));
        waitUntil("cities", () -> cityGroups(choose).size() == 5);
        // Cities without pinyin form a # group placed before the letter groups.
        assertEquals("[GPS定位城市, #, B, G, S]", cityGroups(choose).toString());
    }

    @Test
    public void showingMoviesWithBannersAndAFailedPullShowsTheNoDataTip() {
        AppRule.selectCity();
        Activity home = AppRule.launch(new Intent(ctx(), ActivityHomepager.class));
        FragmentShowingMovie showing = showing(home);
        // The seed yields five showing movies in this city.
        waitUntil("movies", () -> showing.mAdapter.getCount() == 5);
        assertEquals("[星河漫游, 长街少年, 熊猫快跑, 午夜列车, 海边的夏天]", names(showing.mAdapter));
        see(home, "8.6分");
        see(home, "导演：李远");
        waitUntil("banners", () -> showing.bannerLayout.getVisibility() == View.VISIBLE);
        assertEquals(2, showing.bannerAdapter.getCount());

        // With the server stopped the pull refresh fails, the list is emptied and the no-data tip
        // appears.
        app.server.stop();
        pull(showing.lv);
        see(home, "亲，目前还没获取到正在上映的影片\n请您下拉刷新试试吧～");
        assertEquals(0, showing.mAdapter.getCount());
    }

    @Test
    public void comingMoviesAreSortedByPlanDate() {
        Activity home = homeWithCity();
        click(home, "即将上映");
        FragmentComingMovie coming = fragment(home, FragmentComingMovie.class);
        waitUntil("coming movies", () -> coming.mAdapter.getCount() == 2);
        assertEquals("[雪山飞行, 未来之城]", names(coming.mAdapter));
        Movie first = (Movie) coming.mAdapter.getItem(0);
        // The adapter lists movies in ascending plan-date order.
        assertTrue(first.getPlanDate().compareTo(((Movie) coming.mAdapter.getItem(1)).getPlanDate()) < 0);
        // The label is the first movie's show date in M.d form followed by the release suffix.
        see(home, TimeUtil.formatTime(first.getShowdateLong(), "M.d") + "上映");
    }

    @Test
    public void bannerWithTargetUrlOpensTheWebView() {
        Activity home = homeWithCity();
        FragmentShowingMovie showing = showing(home);
        waitUntil("banners", () -> showing.bannerAdapter != null);
        List<View> images = views(showing.bannerLayout, v -> v.getId() == R.id.iv_banner);
        assertEquals(2, images.size());
        View linked = null;
        for (View image : images) {
            // A banner with an empty target must open nothing, which the next assertion checks;
            // the linked one is kept to click afterwards.
            if (((Banner) image.getTag()).getTargetUrl().isEmpty()) {
                image.performClick();
            } else {
                linked = image;
            }
        }
        assertNull(shadowOf(ctx()).peekNextStartedActivity());
        linked.performClick();
        String url = ((Banner) linked.getTag()).getTargetUrl();
        ActivityWebView web = AppRule.next();
        assertEquals("星河漫游 IMAX 热映中", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        // Gives the web fragment time to issue its first load.
        idle(400);
        WebView view = ((FragmentWebView) web.getSupportFragmentManager()
                .findFragmentByTag(web.getString(R.string.fragment_tag_web_view))).getWebView();
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void webViewLoadsAUrlAskedForDuringALoadAndKeepsTheUsersPageOnResume() {
        org.robolectric.android.controller.ActivityController<ActivityWebView> web = Robolectric.buildActivity(ActivityWebView.class,
                new Intent(ctx(), ActivityWebView.class).putExtra(ActivityWebView.EXTRA_URL, "http://127.0.0.1/a")).setup();
        FragmentWebView fragment = (FragmentWebView) web.get().getSupportFragmentManager()
                .findFragmentByTag(web.get().getString(R.string.fragment_tag_web_view));
        WebView view = fragment.getWebView();
        idle(400);
        // A URL asked for while the first page is still loading is held back, so the last loaded
        // URL stays /a.
        fragment.loadUrl("http://127.0.0.1/b");
        idle(400);
        assertEquals("http://127.0.0.1/a", shadowOf(view).getLastLoadedUrl());
        // Reporting 100% progress ends the load, and the held URL is loaded then.
        view.getWebChromeClient().onProgressChanged(view, 100);
        idle(400);
        assertEquals("http://127.0.0.1/b", shadowOf(view).getLastLoadedUrl());
        view.getWebChromeClient().onProgressChanged(view, 100);
        // A page the user reached in the view itself must survive pause and resume instead of the
        // fragment reloading its own URL.
        view.loadUrl("http://127.0.0.1/c");
        web.pause().resume();
        idle(400);
        assertEquals("http://127.0.0.1/c", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void movieDetailShowsHtmlDescriptionStillsAndBuysAtCinemas() {
        Activity home = homeWithCity();
        click(home, "即将上映");
        click(see(home, "雪山飞行"), "雪山飞行");
        Activity detail = AppRule.next();
        // The HTML description is shown with its line break kept.
        see(detail, "一家人驾驶小飞机\n穿越雪山。");
        waitUntil("stills", () -> detail.findViewById(R.id.iv) != null);
        // Tapping a still opens the full-screen MaskImageLayout; back hides it without finishing
        // the screen.
        detail.findViewById(R.id.iv).performClick();
        View viewer = views(detail.getWindow().getDecorView(), v -> v instanceof MaskImageLayout).get(0);
        assertEquals(View.VISIBLE, viewer.getVisibility());
        back(detail);
        assertEquals(View.GONE, viewer.getVisibility());
        assertFalse(detail.isFinishing());
        click(detail, "选座购票");
        Intent cinemas = shadowOf(ctx()).getNextStartedActivity();
        assertEquals(ActivityMovieCinemas.class.getName(), cinemas.getComponent().getClassName());
        // The movie is passed to the cinema list as the extra_data serializable.
        assertEquals("1007", ((Movie) cinemas.getSerializableExtra("extra_data")).getMovieId());
    }

    @Test
    public void cinemasForAMovieLeadToItsShowtimesAtOne() {
        Activity home = homeWithCity();
        waitUntil("movies", () -> showing(home).mAdapter.getCount() > 0);
        click(home, "立即购票");
        Activity cinemas = AppRule.next();
        see(cinemas, "长安影院");
        // A cinema that is not showing this movie is left out of the list.
        assertNull(find(cinemas.getWindow().getDecorView(), "西山电影城"));
        click(cinemas, "星光影城(国贸店)");
        Activity plans = AppRule.next();
        assertEquals("星河漫游", ((TextView) plans.findViewById(R.id.tv_title)).getText().toString());
        see(plans, "星光影城(国贸店)");
        // The dates are ready once the pager has an adapter.
        waitUntil("dates", () -> ((ViewPager) plans.findViewById(R.id.view_pager)).getAdapter() != null);
    }

    @Test
    public void cinemasInTheCityShowDistancesAndTheFooterOpensTheCityChooser() {
        fix("39.9075", "116.3975", "北京");
        AppRule.selectCity();
        org.robolectric.android.controller.ActivityController<ActivityHomepager> home = launchedHome();
        tab(home.get(), "cinema");
        // Distances are worked out from the Beijing fix to each cinema.
        see(home.get(), "5.3km");
        see(home.get(), "1.7km");
        click(home.get(), "切换城市");
        Activity choose = AppRule.next();
        // Home is paused while the chooser is in front and resumed afterwards, so it reloads
        // cinemas for the new city.
        home.pause();
        click(see(choose, "上海"), "上海");
        home.resume();
        see(home.get(), "浦江影城");
    }

    @Test
    public void cinemaDetailShowsTheMarkerCallsAndRoutes() {
        fix("39.9075", "116.3975", "北京");
        Activity detail = cinemaDetail("星光影城(国贸店)");
        BaiduMap map = ((MapView) detail.findViewById(R.id.map)).getMap();
        assertEquals(1, map.getOverlays().size());
        // The single marker sits at the cinema's latitude, within 1e-6.
        assertEquals(39.9087, ((Marker) map.getOverlays().get(0)).getPosition().latitude, 1e-6);
        waitUntil("my location", () -> map.getMyLocationData() != null);
        assertEquals(39.9075, map.getMyLocationData().latitude, 1e-6);
        click(detail, "致电影院");
        assertEquals("确定要拨打影城的电话吗？", AppRule.dialogMessage());
        AppRule.clickDialog(true);
        Intent dial = shadowOf(ctx()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-65000001", dial.getDataString());
        click(detail, "路线导航");
        // Route navigation opens a geo URI in the form latitude,longitude.
        assertEquals("geo:39.9087,116.4600", shadowOf(ctx()).getNextStartedActivity().getDataString());
    }

    @Test
    public void cinemaDetailWithoutPhoneOrCoordinatesSaysSo() {
        click(cinemaDetail("长安影院"), "致电影院");
        assertEquals("亲，暂时还没有影院的联系电话", AppRule.latestToast());
        click(cinemaDetail("西山电影城"), "路线导航");
        assertEquals("亲，暂时还没有影院的经纬度", AppRule.latestToast());
        // Neither case with missing data starts an activity.
        assertNull(shadowOf(ctx()).peekNextStartedActivity());
    }

    @Test
    public void moviesAtACinemaLeadToTheirShowtimes() {
        Activity detail = cinemaDetail("长安影院");
        click(detail, "选座购票");
        ActivityCinemaMovie movies = AppRule.next();
        see(movies, "熊猫快跑");
        assertEquals("[星河漫游, 长街少年, 熊猫快跑]", names(movies.adapter));
        click(movies, "熊猫快跑");
        Activity plans = AppRule.next();
        // Cinema and movie reach the showtimes screen as the extra_cinema and extra_data
        // serializables.
        assertEquals("102", ((Cinema) plans.getIntent().getSerializableExtra("extra_cinema")).getCinemaId());
        assertEquals("1003", ((Movie) plans.getIntent().getSerializableExtra("extra_data")).getMovieId());
    }

    // ---------------------------------------------------------------- helpers

    @Before
    @After
    public void forgetCityAndLocation() throws Exception {
        // An empty id and name mark that no city is selected.
        Preferences.saveSelectedArea(new Area().setCityId("").setCityName(""));
        for (String key : new String[]{"latitude", "longitude", "city", "citycode"}) {
            System.clearProperty("baidu.location." + key);
        }
        // Stops any running locate, then resets MapLocationManager's private static fields by
        // reflection.
        MapLocationManager.getInstance(ctx()).stopGPSLocate();
        for (String[] field : new String[][]{{"latitude", "-1"}, {"longitude", "-1"}, {"city", ""}}) {
            Field f = MapLocationManager.class.getDeclaredField(field[0]);
            f.setAccessible(true);
            // set(null, ...) only works because the fields are static; double fields get the
            // parsed -1 and the city field the string.
            f.set(null, f.getType() == double.class ? (Object) Double.valueOf(field[1]) : field[1]);
        }
    }


    private static Application ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /** Makes the Baidu location stand-in report this fix. */
    private static void fix(String lat, String lon, String city) {
        System.setProperty("baidu.location.latitude", lat);
        System.setProperty("baidu.location.longitude", lon);
        // The city name is reported with the 市 suffix added, so callers pass the bare name.
        System.setProperty("baidu.location.city", city + "市");
    }

    /** Starts the app from the launcher and brings up the home screen its splash opens. */
    private static org.robolectric.android.controller.ActivityController<ActivityHomepager> launchedHome() {
        AppRule.launch(ctx().getPackageManager().getLaunchIntentForPackage(ctx().getPackageName()));
        // 1500 ms lets the splash hand over to home; its started intent is built into a controller
        // so tests can pause and resume home themselves.
        idle(1500);
        return Robolectric.buildActivity(ActivityHomepager.class, shadowOf(ctx()).getNextStartedActivity()).setup();
    }

    private static Activity homeWithCity() {
        AppRule.selectCity();
        return AppRule.launch(new Intent(ctx(), ActivityHomepager.class));
    }

    private static Activity cinemaDetail(String name) {
        Activity home = homeWithCity();
        tab(home, "cinema");
        click(see(home, name), name);
        return AppRule.next();
    }

    /** Selects a home tab, as tapping its indicator does. */
    private static void tab(Activity home, String tag) {
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        idle(0);
    }

    private static <T> T fragment(Activity home, Class<T> type) {
        // Searches the child fragments of the fragment tagged movie, so the movie tab must already
        // have been created.
        Fragment tab = ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("movie");
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static FragmentShowingMovie showing(Activity home) {
        // Idles first so pending fragment transactions are committed before the lookup.
        idle(0);
        return fragment(home, FragmentShowingMovie.class);
    }

    private static String names(AdapterBase<?> adapter) {
        List<String> names = new ArrayList<>();
        // Every item is cast to Movie, so this only suits movie adapters.
        for (Object movie : adapter.getData()) {
            names.add(((Movie) movie).getMovieName());
        }
        return names.toString();
    }

    private static ExpandableListAdapter cityList(Activity choose) {
        return ((ExpandableListView) choose.findViewById(R.id.lv)).getExpandableListAdapter();
    }

    private static List<String> cityGroups(Activity choose) {
        ExpandableListAdapter adapter = cityList(choose);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            // Reads each group's name in display order, e.g. [GPS定位城市, B, G, S].
            names.add(((ActivityChooseCity.CityGroup) adapter.getGroup(i)).name);
        }
        return names;
    }

    /** The views under root that match, in drawing order. */
    private static List<View> views(View root, Predicate<View> match) {
        // Depth-first search, with each parent listed before its children.
        List<View> found = new ArrayList<>();
        if (match.test(root)) {
            found.add(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) root).getChildAt(i), match));
        }
        return found;
    }

    /** The shown TextView with exactly this text, or null. */
    private static View find(View root, String text) {
        // isShown rules out views that are hidden themselves or under a hidden parent, so text on
        // a tab that is not showing does not match.
        List<View> found = views(root, v -> v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString()));
        return found.isEmpty() ? null : found.get(0);
    }

    /** Waits until the screen shows the text; returns the screen. */
    private static Activity see(Activity screen, String text) {
        waitUntil(text, () -> find(screen.getWindow().getDecorView(), text) != null);
        return screen;
    }

    /** Clicks the view that shows the text, or the clickable view holding it. */
    private static void click(Activity screen, String text) {
        View view = find(screen.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        // Climbs to the nearest clickable ancestor, such as a list row that holds the title text.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle(0);
    }

    private static void back(Activity screen) {
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(0);
    }

    /** Drags the list down far enough to refresh it. */
    private static void pull(ListView list) {
        // Every event uses the same timestamp.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        // Moves in 50 px steps from y 60 to 1210, 24 moves, about 1200 px below the first touch at
        // 10.
        for (int y = 60; y <= 1210; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 1210, 0));
        idle(0);
    }
}
