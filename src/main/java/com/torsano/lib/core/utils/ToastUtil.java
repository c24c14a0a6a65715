/*
 * Shows toasts by passing a string resource id to ToastManager.show, or a text to
 * ToastManager.showShort, on its shared instance; this class holds no state.
 */
package com.torsano.lib.core.utils;

import android.content.Context;

import com.torsano.lib.core.app.ToastManager;

/**
 * Short toasts of the market screens, shown through ToastManager.
 */
public class ToastUtil {

    private static final ToastUtil INSTANCE = new ToastUtil();

    private ToastUtil() {
    }

    public static ToastUtil getInstance() {
        return INSTANCE;
    }

    public void show(Context context, int resId) {
        ToastManager.getInstance().show(context, resId);
    }

    public void showText(Context context, String message) {
        ToastManager.getInstance().showShort(context, message);
    }
}
