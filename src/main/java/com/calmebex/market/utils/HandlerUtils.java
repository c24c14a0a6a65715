/*
 * Posts and removes Runnables on one Handler bound to the main Looper. The Handler is created on
 * first use through a holder class. isMainThread compares the current thread's id with
 * MAIN_THREAD_ID.
 */
package com.calmebex.market.utils;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtils {
    private static final long MAIN_THREAD_ID = 1;

    /**
     * Class initialization of the holder creates the Handler exactly once, the first time
     * getHandler runs.
     */
    private static class MainHandlerHolder {
        public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    }

    public static void postToMainThread(Runnable r) {
        getHandler().post(r);
    }

    public static void postToMainThreadDelayed(Runnable r, long delay) {
        getHandler().postDelayed(r, delay);
    }

    /**
     * Removes only pending posts of this same Runnable instance, so the caller must keep the
     * reference it posted.
     */
    public static void removeFromMainThread(Runnable r) {
        getHandler().removeCallbacks(r);
    }

    private static Handler getHandler() {
        return MainHandlerHolder.MAIN_HANDLER;
    }

    public static boolean isMainThread() {
        return Thread.currentThread().getId() == MAIN_THREAD_ID;
    }
}
