package com.torsano.lib.core.app;

import android.app.Activity;
import android.content.Intent;

import com.torsano.lib.core.utils.ActivityUtil;

/**
 * ActivityUtil's starts under the name some screens use, plus starting a ready intent.
 */
public class ActivityLauncher extends ActivityUtil {

    private static final ActivityLauncher INSTANCE = new ActivityLauncher();

    private ActivityLauncher() {
    }

    public static ActivityLauncher getInstance() {
        return INSTANCE;
    }

    public void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
