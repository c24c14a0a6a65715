/*
 * Shows toasts through one shared Toast that every call reuses. The first call creates it from the
 * given context, and later calls only change its text, duration and visibility. The public methods
 * differ only in taking a string or a resource id and in which duration code they pass to
 * showWithDuration, which maps the library's codes to Toast constants.
 */
package com.torsano.lib.core.app;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toast管理器
 */

public class ToastManager {

    public static final String TAG = ToastManager.class.getName();

    /**
     * Created lazily by the first showWithDuration call and kept for the life of the singleton, so
     * the context passed on that first call is the one the toast is built from.
     */
    private Toast toast;
    private TextView textView;

    private static class InstanceHolder {
        private final static ToastManager INSTANCE = new ToastManager();
    }

    public static ToastManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void showShort(Context context, String message) {

        showWithDuration(context, message, -1);
    }

    /** A short toast of the message, as showShort. */
    public void showShortMessage(Context context, String message) {
        showShort(context, message);
    }

    /** A short toast of the message, as showShort. */
    public void showMessage(Context context, String message) {
        showShort(context, message);
    }

    public void show(Context context, int resId) {

        showWithDuration(context, context.getString(resId), -1);
    }

    /**
     * @param duration -1 for a short toast, 0 for a long toast; other values are passed through
     */
    public void showWithDuration(Context context, String message, int duration) {

        // Reusing one instance means a new message replaces the text of the toast already shown
        // rather than queuing another toast behind it.
        if (toast == null) {

            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);

        } else {

            toast.setText(message);
        }

        // Here 0 means long, although Toast.LENGTH_SHORT is itself 0, so a caller passing
        // Toast.LENGTH_SHORT gets a long toast; Toast.LENGTH_LONG (1) passes through unchanged and
        // is also long.
        if (duration == -1) {

            duration = Toast.LENGTH_SHORT;

        } else if (duration == 0) {

            duration = Toast.LENGTH_LONG;
        }

        toast.setDuration(duration);

        toast.show();
    }

    public void show(Context context, int resId, int duration) {

        showWithDuration(context, context.getString(resId), duration);
    }

    public void showShort2(Context context, String message) {

        showWithDuration(context, message, -1);
    }

    public void showShort(Context context, int resId) {

        showWithDuration(context, context.getString(resId), -1);
    }

    public void showLong(Context context, String message) {

        showWithDuration(context, message, 0);
    }

    public void showLong(Context context, int resId) {

        showWithDuration(context, context.getString(resId), 0);
    }

}
