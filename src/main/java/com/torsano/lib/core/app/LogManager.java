/*
 * One shared logger: the debug flag, true until setDebug is called with false, gates every write;
 * the one-argument methods use the fixed TAG while the two-argument d takes the caller's tag.
 */
package com.torsano.lib.core.app;

import android.util.Log;

/**
 * Logcat output of the market app under one tag; nothing is written once debug is switched off.
 */
public class LogManager {

    private static final String TAG = "LogManager";
    private static final LogManager INSTANCE = new LogManager();

    private boolean debug = true;

    protected LogManager() {
    }

    public static LogManager getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void e(String msg) {
        if (debug) {
            // String.valueOf passes a null message on as the text null.
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public void error(String msg) {
        e(msg);
    }

    public void d(String msg) {
        d(TAG, msg);
    }

    public void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public void i(String msg) {
        if (debug) {
            Log.i(TAG, String.valueOf(msg));
        }
    }
}
