/*
 * Tracks whether any of the app's activities is visible by recording a state for each activity
 * instance from the Android lifecycle callbacks. A resume after every activity has stopped
 * dispatches a reconnect on the MessageBus. A stop that leaves every tracked activity in the
 * background dispatches an activity-changed event. The callbacks take effect only after
 * MMGlobal.initilize registers them through initilize, and isAppBackground reads the shared flag
 * they maintain.
 */
package com.calmebex.moumou.global;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.calmebex.moumou.base.dispatch.MessageBus;

import java.util.HashMap;
import java.util.Iterator;

/**
 * app前后台切换 事件分发（关闭/开启）
 */
public class MMAppStatus {


    /**
     * The state stored for each activity. The numbers are used only to compare states and to map
     * back through from(), which returns UNKNOWN for any unlisted number, e.g. from(7).
     */
    private enum ActivityState {

        UNKNOWN(0),
        CREATED(1),
        FOREGROUND(2),
        BACKGROUND(3);

        private final int value;

        private ActivityState(int value) {
            this.value = value;
        }

        public static ActivityState from(int value) {
            for (ActivityState e : ActivityState.values()) {
                if (e.getValue() == value)
                    return e;
            }
            return UNKNOWN;
        }

        public int getValue() {
            return this.value;
        }
    }

    private static class Holder {
        private static final MMAppStatus mgr = new MMAppStatus();
    }


    public static MMAppStatus get() {
        return Holder.mgr;
    }

    protected MMAppStatus() {
        activityStatus = new HashMap<String, ActivityState>();
    }


    ///////////////////////////////////////////////////////////////
    // ...全局变量
    ///////////////////////////////////////////////////////////////
    private boolean isAllStoped = true;


    ///////////////////////////////////////////////////////////////
    // ...方法
    ///////////////////////////////////////////////////////////////

    void initilize(Application app) {
        app.registerActivityLifecycleCallbacks(callback);
    }

    ///////////////////////////////////////////////////////////////
    // ...Get方法
    ///////////////////////////////////////////////////////////////

    public boolean isAppBackground() {
        // The flag is true before any activity has resumed, so the app's first resume also
        // dispatches a reconnect.
        return isAllStoped;
    }

    /**
     * Keys come from getTag, so two instances of the same activity class get separate entries.
     */
    private HashMap<String, ActivityState> activityStatus;
    private Application.ActivityLifecycleCallbacks callback = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // A CREATED entry is not BACKGROUND, so while one sits here a stop of another activity
            // won't report the app as backgrounded.
            activityStatus.put(getTag(activity), ActivityState.CREATED);
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            activityStatus.remove(getTag(activity));
            activityStatus.put(getTag(activity), ActivityState.FOREGROUND);

            // 从后台切换到前台
            if (isAllStoped) {
                // The flag is cleared on the first resume, so further resumes while the app stays
                // in front do not dispatch again.
                isAllStoped = false;
                MessageBus.getInstance().dispatchReconnect();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            String tag = getTag(activity);
            activityStatus.remove(tag);
            activityStatus.put(tag, ActivityState.BACKGROUND);

            // 刚才的Activity切换到后台之后，查看是否所有的Activity都已经切换了后台
            Iterator<String> keys = activityStatus.keySet().iterator();
            // Any entry that is not BACKGROUND (CREATED or FOREGROUND) empties tag, which then
            // serves as the "not all stopped" marker checked below.
            while (keys.hasNext()) {
                String key = keys.next();
                if (activityStatus.get(key).getValue() != ActivityState.BACKGROUND.getValue()) {
                    tag = "";
                    break;
                }
            }
            // tag is still non-empty only when every entry was BACKGROUND; e.g. entries
            // A=BACKGROUND and B=FOREGROUND leave the app in front.
            if (null != tag && !tag.equals("")) {
                // 所有的Activity都切换到了后台
                MMAppStatus.get().isAllStoped = true;
                MessageBus.getInstance().dispatchActivityChanged(activity);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Removing destroyed activities keeps finished screens from blocking the
            // all-background check.
            activityStatus.remove(getTag(activity));
        }
    };

    private String getTag(Activity activity) {
        // Class name plus hashCode tells apart instances of the same class.
        return activity.getClass().getCanonicalName() + activity.hashCode();
    }

}
