package com.wellavia.util;

import java.util.Collection;

/**
 * Small text and number helpers of the data model: empty checks, lenient int parsing and the
 * per-user table name prefix.
 */
public class DbTableNames {

    private DbTableNames() {
    }

    /**
     * True for null, "" and text of blanks only.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Parses text as a decimal int; null, blank or non-numeric text gives defaultValue.
     */
    public static int parseInt(String text, int defaultValue) {
        if (isEmpty(text)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Turns an encoded user id into a table name prefix: "u" + the id + "_", keeping letters,
     * digits and underscores only; an empty id gives "".
     */
    public static String toTableNamePrefix(String encodedUid) {
        if (isEmpty(encodedUid)) {
            return "";
        }
        return "u" + encodedUid.replaceAll("[^A-Za-z0-9_]", "") + "_";
    }
}
