package com.torsano.lib.core.utils;

import com.torsano.lib.core.app.StringUtils2;

/**
 * StringUtils2's checks under the name some screens use.
 */
public class CheckUtils extends StringUtils2 {

    private static final CheckUtils INSTANCE = new CheckUtils();

    private CheckUtils() {
    }

    public static CheckUtils getInstance() {
        return INSTANCE;
    }
}
