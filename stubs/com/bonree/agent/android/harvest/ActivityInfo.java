// Stand-in for the Bonree monitoring agent's activity timing: records nothing.
package com.bonree.agent.android.harvest;

public class ActivityInfo {

    public static void resumeActivity(String activityName, String className) {
    }

    public static void endResumeTrace(String activityName) {
    }

    public static void pauseActivity(String activityName) {
    }

    public static void finishActivity(String activityName) {
    }

    public static void stopActivity() {
    }
}
