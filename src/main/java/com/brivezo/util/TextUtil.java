/*
 * Wraps Android string resources and URL encoding, and gives null-tolerant checks for text and
 * lists.
 */
package com.brivezo.util;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public final class TextUtil {

    /**
     * True for null or "".
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static String formatString(Context context, int resId, Object arg) {
        // The single argument fills the first placeholder of the resource's format string.
        return context.getString(resId, arg);
    }

    public static String formatStrings(Context context, int resId, Object... args) {
        // The varargs array is passed through as the format arguments, filling the placeholders in
        // order.
        return context.getString(resId, args);
    }

    /**
     * URL-encodes as UTF-8 (URLEncoder: space becomes '+'); null gives "".
     */
    public static String encodeUTF8(String text) {
        if (text == null) {
            return "";
        }
        try {
            // For example, "a b&c" becomes "a+b%26c".
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Index of item in list, -1 when absent or the list is null.
     */
    public static <T> int indexOf(List<T> list, T item) {
        // The match uses equals(), so a null item finds the first null element.
        return list == null ? -1 : list.indexOf(item);
    }
}
