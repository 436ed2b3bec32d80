/*
 * Converts between date text and epoch milliseconds, and counts calendar days between two
 * instants. All of it uses the default locale and the device time zone. Day counts first cut both
 * instants back to local midnight, which getDateRelativeNow uses to label a date relative to
 * today.
 */
package com.brivezo.util;

import com.brivezo.app.MovieApp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date text to and from epoch milliseconds, in the device time zone.
 */
public final class TimeUtil {

    /**
     * Parses date with pattern, e.g. ("2015-06-01", "yyyy-MM-dd"); 0 for null, empty or
     * unparseable text.
     */
    public static long formatTime(String date, String pattern) {
        if (TextUtil.isEmpty(date)) {
            return 0;
        }
        try {
            // SimpleDateFormat is lenient by default, so "2015-13-01" with "yyyy-MM-dd" rolls over
            // to 1 January 2016 rather than failing.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Formats millis with pattern, e.g. "M月d日" or "HH:mm".
     */
    public static String formatTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * "今天", "明天" or "后天" when millis falls on the calendar day 0, 1 or 2 days from today,
     * otherwise "".
     */
    public static String getDateRelativeNow(long millis) {
        int days = getDateInterval(System.currentTimeMillis(), millis);
        // Negative counts, and counts at or beyond the length of DATE_FILTERS, fall outside the
        // labels and give "".
        return days >= 0 && days < MovieApp.DATE_FILTERS.length ? MovieApp.DATE_FILTERS[days] : "";
    }

    /**
     * Whole calendar days from the day of from to the day of to (negative when to is earlier);
     * the time of day does not count, so 23:59 to 00:01 the next day is 1.
     */
    public static int getDateInterval(long from, long to) {
        // Rounding absorbs days of 23 or 25 hours at a daylight-saving change. A 23-hour gap gives
        // 23/24 ≈ 0.958, which rounds to 1.
        return (int) Math.round((startOfDay(to) - startOfDay(from)) / (24 * 60 * 60 * 1000d));
    }

    private static long startOfDay(long millis) {
        // Calendar.getInstance() uses the device time zone, so "midnight" means local midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
