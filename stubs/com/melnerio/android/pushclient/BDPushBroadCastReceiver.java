// Stand-in for the wallet SDK's push receiver: it starts the push service.
package com.melnerio.android.pushclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BDPushBroadCastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, HcePushService.class));
    }
}
