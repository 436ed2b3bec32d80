/*
 * Null-or-empty test for strings, shared by the persistence code.
 */
package com.ta.utdid2.android.utils;

public final class StringUtils {

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
