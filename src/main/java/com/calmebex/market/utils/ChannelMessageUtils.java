package com.calmebex.market.utils;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Removes the push messages the app shows in the notification bar, when the home screen closes.
 */
public class ChannelMessageUtils {

    public static void clearChannelMessage(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
