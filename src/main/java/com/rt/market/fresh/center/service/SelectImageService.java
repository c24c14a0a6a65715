/*
 * Runs as a started, unbound foreground service whose only visible effect is an ongoing
 * notification saying an image is being picked. Callers wrap the picking step in start and stop.
 * onCreate posts the notification once for each new service instance, and tapping it opens
 * MainActivity.
 */
package com.rt.market.fresh.center.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.rt.market.fresh.home.activity.MainActivity;

import lib.res.R;

public class SelectImageService extends Service {

    /**
     * 通知栏唯一标示
     */
    private static final int NOTIFICATION_ID = 0x1982;

    /**
     * 启动服务
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SelectImageService.class);
        context.startService(intent);
    }

    /**
     * 停止服务
     */
    public static void stop(Context context) {
        Intent intent = new Intent(context, SelectImageService.class);
        context.stopService(intent);
    }

    /**
     * Returning null means bindService cannot attach, so the service is driven only through start
     * and stop.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String app_name = getString(R.string.app_name);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);
        Notification.Builder notification = new Notification.Builder(this);
        notification.setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.push)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(false)
                .setContentTitle(app_name)
                .setContentText("正在选择图片...");
        // Puts the service in the foreground with the built notification, which stays shown until
        // the service is stopped.
        startForeground(NOTIFICATION_ID, notification.getNotification());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
