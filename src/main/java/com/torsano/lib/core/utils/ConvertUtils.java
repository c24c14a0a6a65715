package com.torsano.lib.core.utils;

import com.torsano.lib.core.app.JsonConverter;

/**
 * JsonConverter's conversions under the name some screens use.
 */
public class ConvertUtils extends JsonConverter {

    private static final ConvertUtils INSTANCE = new ConvertUtils();

    private ConvertUtils() {
    }

    public static ConvertUtils getInstance() {
        return INSTANCE;
    }
}
