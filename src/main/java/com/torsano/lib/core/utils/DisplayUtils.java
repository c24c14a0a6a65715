package com.torsano.lib.core.utils;

import com.torsano.lib.core.app.JsonConverter;

/**
 * JsonConverter's dp conversions under the name some screens use.
 */
public class DisplayUtils extends JsonConverter {

    private static final DisplayUtils INSTANCE = new DisplayUtils();

    private DisplayUtils() {
    }

    public static DisplayUtils getInstance() {
        return INSTANCE;
    }
}
