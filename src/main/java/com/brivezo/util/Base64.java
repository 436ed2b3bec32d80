/*
 * Decodes Base64 text through the platform codec, with a guard for null input.
 */
package com.brivezo.util;

/**
 * Standard Base64 (RFC 2045, as android.util.Base64 with DEFAULT flags).
 */
public final class Base64 {

    /**
     * Decodes Base64 text. Null, or text android.util.Base64 rejects (it skips characters outside
     * the alphabet), gives null rather than an exception.
     */
    public static byte[] decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            // A malformed length or bad padding makes the platform throw IllegalArgumentException,
            // which is mapped to null below, so callers must check the result.
            return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
