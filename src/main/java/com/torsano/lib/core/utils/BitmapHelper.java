package com.torsano.lib.core.utils;

import com.torsano.lib.core.app.JsonConverter;

/**
 * JsonConverter's bitmap conversions under the name some screens use.
 */
public class BitmapHelper extends JsonConverter {

    private static final BitmapHelper INSTANCE = new BitmapHelper();

    private BitmapHelper() {
    }

    public static BitmapHelper getInstance() {
        return INSTANCE;
    }
}
