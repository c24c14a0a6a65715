/*
 * Posts, delays and cancels Runnables on the main thread through one Handler bound to the main
 * looper, and tests for the main thread by comparing the current thread's id with 1.
 */
package com.calmebex.moumou.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {

    /**
     * The holder class creates the Handler on first use.
     */
    private static class MainHandlerHolder {
        public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    }

    public static void post2(Runnable runnable) {
        getHandler().post(runnable);
    }

    public static void postDelayed2(Runnable runnable, long delay) {
        getHandler().postDelayed(runnable, delay);
    }

    public static void removeCallbacks2(Runnable runnable) {
        getHandler().removeCallbacks(runnable);
    }

    private static Handler getHandler() {
        return MainHandlerHolder.MAIN_HANDLER;
    }

    private static final long MAIN_THREAD_ID = 1;

    public static boolean isMainThread() {
        return Thread.currentThread().getId() == MAIN_THREAD_ID;
    }

}
