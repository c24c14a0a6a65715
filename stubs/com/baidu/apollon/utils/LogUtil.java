// Stand-in for the Baidu SDK's log helper: writes to android.util.Log.
package com.baidu.apollon.utils;

import android.util.Log;

public class LogUtil {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
