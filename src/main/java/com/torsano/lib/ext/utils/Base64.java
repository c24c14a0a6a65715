/*
 * Wraps android.util.Base64 with the NO_WRAP flag, so encoded text has no line breaks, and
 * decoding uses the same flag.
 */
package com.torsano.lib.ext.utils;

/**
 * Base64 text of bytes, on one line.
 */
public final class Base64 {

    private Base64() {
    }

    public static String encode(byte[] bytes) {
        return android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.NO_WRAP);
    }
}
