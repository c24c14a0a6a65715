package com.torsano.lib.core.utils;

import com.torsano.lib.core.app.StringUtils2;

/**
 * StringUtils2's checks under the name some screens use.
 */
public class StringUtils extends StringUtils2 {

    private static final StringUtils INSTANCE = new StringUtils();

    private StringUtils() {
    }

    public static StringUtils getInstance() {
        return INSTANCE;
    }
}
