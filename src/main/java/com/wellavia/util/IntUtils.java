package com.wellavia.util;

/**
 * Int helpers of the order screens.
 */
public class IntUtils {

    private IntUtils() {
    }

    /** A server flag: only 1 is true. */
    public static boolean isTrue(int flag) {
        return flag == 1;
    }
}
