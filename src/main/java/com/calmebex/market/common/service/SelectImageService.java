/*
 * Foreground service that is started and stopped through the static start and stop helpers, which
 * use the application context. While it runs, it shows a notification with the app name and a
 * "selecting image" text, and tapping that notification opens MainActivity. It does no work of its
 * own and cannot be bound.
 */
package com.calmebex.market.common.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.torsano.lib.core.app.ResourceUtils;
import com.calmebex.market.R;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.home.activity.MainActivity;

public class SelectImageService extends Service {

    /**
     * This fixed id ties startForeground to a single notification for this service.
     */
    private static final int NOTIFICATION_ID = 6530;

    public static void start() {
        Intent startSelectImageService = new Intent(FNApplication.getContext(),
                SelectImageService.class);
        FNApplication.getContext().startService(startSelectImageService);
    }

    public static void stop() {
        Intent startSelectImageService = new Intent(FNApplication.getContext(),
                SelectImageService.class);
        FNApplication.getContext().stopService(startSelectImageService);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only, so it can only be driven by start and stop.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        String appName = ResourceUtils.getInstance().getString2(FNApplication
                .getContext(), R.string.rtfn_app_name);

        Notification notification = new Notification(R.mipmap.rtfn_app_logo, appName,
                System.currentTimeMillis());

        notification.setLatestEventInfo(this, appName, "正在选择图片...", PendingIntent.getActivity(this,
                0,
                new Intent(this, MainActivity.class), 0));

        // Running as a foreground service with a visible notification makes the system much less
        // likely to kill the process while an image is being picked.
        startForeground(NOTIFICATION_ID, notification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
