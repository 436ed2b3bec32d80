/*
 * Thin static wrapper around the MobclickAgent analytics API for counting events and timing pages.
 * Events are sent with the app channel name attached. Pages are named by the simple class name of
 * the Activity or Fragment, so pageStart and pageEnd must be called in matching pairs on the same
 * object type for the names to match. resume and pause wrap the session calls made from each
 * Activity's lifecycle.
 */
package com.brivezo.core;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.brivezo.app.MovieApp;
import com.umeng.analytics.MobclickAgent;

/**
 * {@link MobclickAgent}的封装类,一些常见系统特定事件的处理。<br/>
 * <p/>
 * <p/>
 * <strong>事件：</strong><br/>
 * 在某个操作点调用
 * {@link UMeng#event(android.content.Context, String)}
 * 进行统计。
 * </p>
 * <p/>
 * <p/>
 * <strong>页面统计：</strong><br/>
 * 在Activity或Fragment的<code>onResume()</code>
 * 方法中调用
 * {@link UMeng#pageStart(android.app.Activity)}
 * 或
 * {@link UMeng#pageStart(android.support.v4.app.Fragment)}
 * 方法。<br/>
 * 在Activity或Fragment的<code>onPause()</code>方法中调用
 * {@link UMeng#pause(android.content.Context)}
 * 。
 * </p>
 */
public final class UMeng {

    /**
     * Event ids passed to event(); unlike the others, ENTER and EXIT end with an underscore, in
     * the form of prefixes rather than complete ids.
     */
    public interface Events {
        String EVENT_LOGIN = "event_login";
        String EVENT_LOGOUT = "event_logout";
        String EVENT_REGISTER = "event_register";
        String EVENT_CINEMAS = "event_cinemas";
        String EVENT_MOVIES = "event_movies";
        String EVENT_CINEMA_DETAIL = "event_cinema_detail";
        String EVENT_MOVIE_DETAIL = "event_movie_detail";
        String EVENT_COMMING = "event_comming";
        String EVENT_ACCENT = "event_accent";
        String EVENT_PLAN = "event_plan";
        String EVENT_PAY = "event_pay";
        String EVENT_CALL_SERVICE = "event_call_service";
        String EVENT_CALL_CINEMA = "event_call_cinema";
        String EVENT_BIND_VIPCARD = "event_bind_vipcard";
        String EVENT_CHARGE = "event_charge";
        String EVENT_ADD_ORDER = "event_add_order";
        String EVENT_ORDER_DETAIL = "event_order_detail";
        String EVENT_CHOOSECITY = "event_choosecity";

        String EVENT_EDITPSW = "event_editpsw";
        String EVENT_FINAPSW = "event_findpsw";
        String EVENT_ACTIVITY = "event_activity";
        String EVENT_ACTIVITY_DETAIL = "event_activity_detail";
        String EVENT_LAUNCH = "event_launch";

        String ENTER = "enter_";
        String EXIT = "exit_";
    }

    /**
     * 记录一次事件，每次事件表明发生了一次指定的事件。<br/>
     *
     * @see MobclickAgent
     */
    public static void event(Context context, String eventId) {
        // The channel name goes in as the event label, so every count can be split by distribution
        // channel.
        MobclickAgent.onEvent(context, eventId, MovieApp.sChannelName);
    }

    /**
     * 在Activity页面的onPause方法被调用时调用。
     */
    public static void pageEnd(Activity activity) {
        // Uses getSimpleName, so two classes with the same name in different packages report as
        // the same page.
        MobclickAgent.onPageEnd(activity.getClass().getSimpleName());
    }

    /**
     * 在Fragment页面的onPause方法被调用时调用。
     */
    public static void pageEnd(Fragment fragment) {
        MobclickAgent.onPageEnd(fragment.getClass().getSimpleName());
    }

    /**
     * 当Activity页面在onResume方法中开始时调用。
     */
    public static void pageStart(Activity activity) {
        MobclickAgent.onPageStart(activity.getClass().getSimpleName());
    }

    /**
     * 当Fragment页面在onResume方法中开始时调用。
     */
    public static void pageStart(Fragment fragment) {
        // This overload takes the support-library Fragment; framework Fragments do not match it.
        MobclickAgent.onPageStart(fragment.getClass().getSimpleName());
    }

    /**
     * <code>onPause</code> 应该在 每个Activity/AppCompatActivity的<code>onPause</code>
     * 方法中被调用。
     */
    public static void pause(Context context) {
        // Pairs with resume; each Activity needs both calls for its session time to be counted.
        MobclickAgent.onPause(context);
    }

    /**
     * <code>onResume</code> 应在每个Activity/AppCompatActivity的<code>onResume</code>
     * 方法中调用。
     */
    public static void resume(Context context) {
        MobclickAgent.onResume(context);
    }
}
