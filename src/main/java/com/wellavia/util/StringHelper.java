package com.wellavia.util;

/**
 * Null-safe text for display.
 */
public class StringHelper {

    private StringHelper() {
    }

    /** null gives "", any other text comes back as it is. */
    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    /** The same as {@link #nullToEmpty(String)}, under the name the order screens call. */
    public static String safeString(String text) {
        return nullToEmpty(text);
    }
}
