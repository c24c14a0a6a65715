package lib.core.util;

import android.util.Log;

/**
 * Logcat output of the fresh module; a message without a tag goes under "Logger".
 */
public class Logger {

    private static final String TAG = "Logger";

    private Logger() {
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
