/*
 * Parses numbers and version strings and formats decimals. Every parse falls back to 0 instead of
 * throwing, so callers cannot tell a real zero from bad input.
 */
package com.brivezo.util;

import java.text.DecimalFormat;

/**
 * Number parsing that never throws: null, empty or invalid text gives 0.
 */
public final class NumberUtil {

    public static double parseDouble(String text) {
        try {
            // trim() lets " 12 " parse. A null text throws NullPointerException here, which the
            // broad catch also turns into 0.
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int parseInt(String text) {
        try {
            // Text such as "1.5", or a value beyond the int range, fails here and gives 0.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Turns a version name into a comparable number: digits and the first '.' are kept, anything
     * else is dropped, e.g. "1.2.3" gives 1.23 and "2.0-beta" gives 2.0. 0 for null or no digits.
     */
    public static double convert2Double(String version) {
        if (version == null) {
            return 0;
        }
        StringBuilder number = new StringBuilder();
        boolean dot = false;
        // Every character other than a digit or the first '.' is dropped. For "v2.1.3" that is
        // 'v', then the second '.', so the kept text is "2.13".
        for (char ch : version.toCharArray()) {
            if (Character.isDigit(ch)) {
                number.append(ch);
            } else if (ch == '.' && !dot) {
                dot = true;
                number.append(ch);
            }
        }
        // Kept text of "" or just "." does not parse, so both give 0 through parseDouble.
        return parseDouble(number.toString());
    }

    /**
     * Formats with a DecimalFormat pattern, e.g. (1.234, "0.0") gives "1.2".
     */
    public static String formatDouble(double value, String pattern) {
        // A new DecimalFormat is compiled on every call, using the default locale's symbols. A
        // malformed pattern throws IllegalArgumentException to the caller.
        return new DecimalFormat(pattern).format(value);
    }
}
