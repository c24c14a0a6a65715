package com.torsano.lib.core.utils;

import com.torsano.lib.core.app.LogManager;

/**
 * Error log lines of the market screens, written through LogManager.
 */
public class LogUtil {

    private static final LogUtil INSTANCE = new LogUtil();

    private LogUtil() {
    }

    public static LogUtil getInstance() {
        return INSTANCE;
    }

    public void e(String msg) {
        LogManager.getInstance().e(msg);
    }
}
