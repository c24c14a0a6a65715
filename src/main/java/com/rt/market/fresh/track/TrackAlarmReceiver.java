/*
 * Receives the repeating broadcast that TrackDispatcher schedules and starts an upload of buffered
 * or saved tracks. Any exception is printed and swallowed.
 */
package com.rt.market.fresh.track;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 类 TrackAlarmReceiver 定时触发track的发送
 */
public class TrackAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // If the singleton does not exist yet, getInstance creates it, and its constructor
            // arms the repeating alarm again.
            TrackDispatcher.getInstance().uploadTracks();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
