package com.torsano.lib.core.utils;

import com.torsano.lib.core.app.LogManager;

/**
 * LogManager's output under the name some screens use.
 */
public class LogUtils extends LogManager {

    private static final LogUtils INSTANCE = new LogUtils();

    private LogUtils() {
    }

    public static LogUtils getInstance() {
        return INSTANCE;
    }
}
