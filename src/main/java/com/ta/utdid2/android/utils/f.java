package com.ta.utdid2.android.utils;

public final class f {

    /**
     * True for null or "".
     */
    public static boolean a(String str) {
        return str == null || str.length() == 0;
    }
}
