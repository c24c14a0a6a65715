package com.torsano.lib.core.utils;

import com.torsano.lib.core.app.JsonConverter;

/**
 * JsonConverter's conversions under the name some screens use.
 */
public class ParseUtil extends JsonConverter {

    private static final ParseUtil INSTANCE = new ParseUtil();

    private ParseUtil() {
    }

    public static ParseUtil getInstance() {
        return INSTANCE;
    }
}
