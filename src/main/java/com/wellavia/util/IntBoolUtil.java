package com.wellavia.util;

/**
 * Reads the server's int flags (1 = yes, 0 = no) as booleans.
 */
public class IntBoolUtil {

    private IntBoolUtil() {
    }

    /** Only 1 is true. */
    public static boolean isTrue(int flag) {
        return flag == 1;
    }
}
