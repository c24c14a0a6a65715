/*
 * Builds an explicit Intent for the target activity class, adds the extras when there are any, and
 * starts it from the caller's activity, with or without a request code; one shared instance serves
 * every caller.
 */
package com.torsano.lib.core.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts a screen of the app with its extras.
 */
public class ActivityUtil {

    private static final ActivityUtil INSTANCE = new ActivityUtil();

    /**
     * Protected rather than private, which lets ExActivityUtils extend this class.
     */
    protected ActivityUtil() {
    }

    public static ActivityUtil getInstance() {
        return INSTANCE;
    }

    public void startActivity(Activity activity, Class<?> target, Bundle extras) {
        activity.startActivity(intent(activity, target, extras));
    }

    public void start(Activity activity, Class<?> target, Bundle extras) {
        startActivity(activity, target, extras);
    }

    /** The result comes back to the activity's onActivityResult with requestCode. */
    public void startActivityForResult(Activity activity, Class<?> target, Bundle extras, int requestCode) {
        activity.startActivityForResult(intent(activity, target, extras), requestCode);
    }

    public void startForResult(Activity activity, Class<?> target, Bundle extras, int requestCode) {
        startActivityForResult(activity, target, extras, requestCode);
    }

    private static Intent intent(Activity activity, Class<?> target, Bundle extras) {
        Intent intent = new Intent(activity, target);
        // A null bundle is skipped, giving an intent with no extras.
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }
}
