/*
 * Hashes text to a fixed-width lower-case hex MD5 string.
 */
package com.brivezo.util;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5 {

    /**
     * MD5 of the UTF-8 bytes of text, as 32 lower-case hex digits (request signatures, password
     * hashes and file names).
     */
    public static String makeMd5(String text) {
        try {
            // A null text throws NullPointerException here, because the catch below only handles a
            // missing algorithm.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            // Signum 1 makes the digest a positive number, and %032x keeps the leading zero digits
            // that plain hex conversion would drop.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
