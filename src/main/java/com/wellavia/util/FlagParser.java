package com.wellavia.util;

/**
 * Parses the on/off switches of the checkout response (1 = on).
 */
public class FlagParser {

    private FlagParser() {
    }

    /** Only 1 is on. */
    public static boolean parseFlag(int flag) {
        return flag == 1;
    }
}
