/*
 * On the broadcast it receives, re-arms flash-sale alarms for each distinct act_seq that
 * ReminderHelper reports.
 */
package com.calmebex.market.common.secKill.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calmebex.market.utils.ReminderHelper;

import java.util.Vector;

public class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Vector<String> act_seq_vector = ReminderHelper.getDistinctActSeqs(context);
        // The null check in the loop condition makes a null result behave like an empty one, so
        // the loop does not run.
        for (int i = 0; null != act_seq_vector && i < act_seq_vector.size(); i++) {
            ReminderHelper.setSecKillAlarms(context, act_seq_vector.get(i));
        }
    }

}
