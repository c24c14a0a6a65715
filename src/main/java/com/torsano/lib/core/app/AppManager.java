/*
 * Keeps no state: the one shared instance hands each finish call straight on to ActivityStack's
 * shared instance.
 */
package com.torsano.lib.core.app;

import android.app.Activity;

/**
 * Closes a screen through the app's ActivityStack.
 */
public class AppManager {

    private static final AppManager INSTANCE = new AppManager();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public void finishActivity(Activity activity) {
        ActivityStack.getInstance().finishActivity(activity);
    }
}
