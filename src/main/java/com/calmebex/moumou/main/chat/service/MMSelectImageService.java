/*
 * Keeps the app in the foreground while an image is being picked by running as a started service
 * that posts a foreground notification. The static helpers start and stop it with explicit
 * intents, and binding is not supported. When it is created it finds the name of the current
 * process and uses that name as the package name to look up the app icon and label for the
 * notification. The notification carries the fixed text "正在选择图片...".
 */
package com.calmebex.moumou.main.chat.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class MMSelectImageService extends Service {

    private Context context;
    /**
     * Id under which the foreground notification is posted.
     */
    private static final int NOTIFICATION_ID = 6531;

    public static void startSelectImageService(Context context) {
        context.startService(new Intent(context, MMSelectImageService.class));
    }

    public static void stopSelectImageService(Context context) {
        context.stopService(new Intent(context, MMSelectImageService.class));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service runs only through startService
        // and stopService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        getResources();

        // The process name stands in for the package name, so the lookups only succeed when the
        // two match; otherwise the icon falls back to 0 and the label to an empty string.
        Notification notification = new Notification(getAppIcon(this, getCurrentProcessName(this)),
                getAppLabel(this, getCurrentProcessName(this)),
                java.lang.System.currentTimeMillis());
        notification.setLatestEventInfo(this, getAppLabel(this, getCurrentProcessName(this)),
                "正在选择图片...", null);

        // The notification stays up for as long as the service is in the foreground, which lasts
        // until it is stopped.
        startForeground(NOTIFICATION_ID, notification);
    }

    /**
     * Scans the running processes for the one whose pid equals this process's pid, and returns an
     * empty string if none matches.
     */
    private String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                processName = processInfo.processName;
                return processName;
            }
        }
        return processName;
    }

    /**
     * Returns 0 when the package cannot be found.
     */
    public int getAppIcon(Context context, String packageName) {
        int appIcon = 0;
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo ai = packageManager.getApplicationInfo(packageName, 0);
            appIcon = ai.icon;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appIcon;
    }

    public String getAppLabel(Context context, String packageName) {
        String applicationName;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An unknown package yields an empty label instead of an exception.
            applicationName = "";
        }
        return applicationName;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
