package com.calmebex.market.common.getui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push SDK's service in the app's own process, handed to PushManager.initialize in
 * MainActivity; messages reach FNPushIntentService.
 */
public class FNPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
