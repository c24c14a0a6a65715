/*
 * Adds one more name to ActivityUtil for starting an activity for a result; getInstance here
 * returns this subclass's own instance, held apart from ActivityUtil's.
 */
package com.torsano.lib.core.utils;

import android.app.Activity;
import android.os.Bundle;

/**
 * ActivityUtil's starts under the name some screens use.
 */
public class ExActivityUtils extends ActivityUtil {

    private static final ExActivityUtils INSTANCE = new ExActivityUtils();

    private ExActivityUtils() {
    }

    public static ExActivityUtils getInstance() {
        return INSTANCE;
    }

    public void startActivityForResultWithBundle(Activity activity, Class<?> target, Bundle extras, int requestCode) {
        startActivityForResult(activity, target, extras, requestCode);
    }
}
