/*
 * Re-schedules seckill reminders when a broadcast arrives. It gets each distinct activity sequence
 * from ReminderHelper and asks ReminderHelper to set alarms for it. It does nothing when the
 * lookup returns null.
 */
package com.calmebex.market.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calmebex.market.utils.ReminderHelper;

import java.util.Vector;

public class BootCompletedReceiver extends BroadcastReceiver {
	
	@Override 
	public void onReceive(Context context, Intent intent) 
	{ 
		Vector<String> alarms = ReminderHelper.getDistinctActSeqs(context);
		if(alarms == null)
			return;
		for (int a = 0;a<alarms.size();a++) 
		{ 
			ReminderHelper.setSecKillAlarms(context, alarms.get(a));
		} 
	} 
}
