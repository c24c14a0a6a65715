package com.calmebex.market.utils;

import android.content.Context;

import com.calmebex.market.application.CalmebexUncaughtExceptionHandler;

/**
 * The older screens' crash handling: a crash goes to the app's handler, which saves and reports it.
 */
public class DeviceUtils {

    public static void handleCrash(Context context, Throwable ex) {
        new CalmebexUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), ex);
    }
}
