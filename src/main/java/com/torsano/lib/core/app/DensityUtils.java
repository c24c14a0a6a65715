package com.torsano.lib.core.app;

/**
 * JsonConverter's dp conversions under the name some screens use.
 */
public class DensityUtils extends JsonConverter {

    private static final DensityUtils INSTANCE = new DensityUtils();

    private DensityUtils() {
    }

    public static DensityUtils getInstance() {
        return INSTANCE;
    }
}
