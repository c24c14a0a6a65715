/*
 * Two groups of static helpers, each with a private constructor so neither can be instantiated.
 * ChatDateUtils formats epoch milliseconds and decides today or yesterday by comparing the
 * midnights of two instants in the default time zone. ReferenceHelper reads a Reference and
 * tolerates null.
 */
package com.calmebex.moumou.main.chat.clipboard;

import java.lang.ref.Reference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time labels of the chat rows, and reading of the emoji cache's weak references.
 */
public final class ChatTimeHelper {

    private ChatTimeHelper() {
    }

    public static final class ChatDateUtils {

        private ChatDateUtils() {
        }

        /**
         * A new SimpleDateFormat is built on each call, so calls from different threads share no
         * formatter; an invalid pattern throws IllegalArgumentException.
         */
        public static String format(long timeMillis, String pattern) {
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
        }

        public static boolean isToday(long timeMillis) {
            return startOfDay(timeMillis).equals(startOfDay(System.currentTimeMillis()));
        }

        /**
         * Example: at 10:00 on the 5th, yesterday is midnight of the 4th, so 23:59 on the 4th
         * matches but 00:00 on the 5th does not.
         */
        public static boolean isYesterday(long timeMillis) {
            Calendar yesterday = startOfDay(System.currentTimeMillis());
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            return startOfDay(timeMillis).equals(yesterday);
        }

        private static Calendar startOfDay(long timeMillis) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(timeMillis);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            return c;
        }
    }

    public static final class ReferenceHelper {

        private ReferenceHelper() {
        }

        /** The referent, or null for a null or cleared reference. */
        public static <T> T unwrap(Reference<T> reference) {
            return reference == null ? null : reference.get();
        }
    }
}
