/*
 * Handles a fired seckill alarm. It wakes the screen and switches the current city to the one
 * stored in the alarm. If the screen was already on, it plays the notification sound and opens the
 * alarm activity. If the screen was off, it posts a notification that opens the web page and
 * records a push-entry tracking event. In both cases the reminded activity is then deleted from
 * SecKillAlarmManager, so it does not fire again.
 */
package com.calmebex.market.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.widget.Toast;

import com.calmebex.market.R;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.common.location.AddressManager;
import com.calmebex.market.storage.SecKillAlarmManager;
import com.calmebex.market.track.olds.TrackUtils;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.common.secKill.activity.SecKillAlarmActivity;
import com.calmebex.market.utils.Constant;
import com.calmebex.market.utils.ReminderHelper;
import com.calmebex.market.utils.Utils;

/**
 * 本地警报接收器
 *
 */
public  class SecKillAlarmReceiver extends BroadcastReceiver {
	
	/**
	 * Assigned only in the screen-off branch and kept on this receiver instance, so they stay null
	 * when the screen was on.
	 */
	private PendingIntent pendingIntent;
	private Notification notification;
	private static final int NOTIFICATION_ID =512;
	@Override
	public void onReceive(final Context context, Intent intent) {
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// Read before wakeScreen on purpose: waking turns the screen on, so checking afterwards
		// would send every alarm down the screen-on branch.
		boolean isScrOn = powerManager.isScreenOn();
		/** 唤醒屏幕 */
		wakeScreen(context);
		// City code and name set on the alarm intent; a missing extra comes back as null and is
		// passed on to switchCity as is.
		String code = intent.getStringExtra("EXTRA_ALARM_CITY_CODE");
		String name = intent.getStringExtra("EXTRA_ALARM_CITY_NAME");
		// 切换城市
		switchCity(context, code, name);
		// Screen on means the user is present, so the alarm is shown in an activity; screen off
		// falls back to a notification.
		if (isScrOn) {
			//屏幕是开启的
			/** 播放系统闹铃音 */
			Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone rt = RingtoneManager.getRingtone(context, uri);
			rt.play();
			/**显示警报 */
			Intent alarmIntent = new Intent();
			alarmIntent.setClass(context, SecKillAlarmActivity.class);
			alarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Type 1 tells SecKillAlarmActivity this launch came from a fired alarm; the message
			// and activity sequence are copied from the incoming intent.
			alarmIntent.putExtra("EXTRA_ALARM_TYPE", 1);
			alarmIntent.putExtra("EXTRA_ALARM_MSG",intent.getStringExtra("EXTRA_ALARM_MSG"));
			alarmIntent.putExtra("EXTRA_ALARM_ACT_SEQ",intent.getStringExtra("EXTRA_ALARM_ACT_SEQ"));
			context.startActivity(alarmIntent);
		} else {
			
			//屏幕是关闭的，显示notification
			Intent appIntent = new Intent();
			appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			appIntent.setClass(context.getApplicationContext(), AppWebActivity.class);
			appIntent.putExtra("isSeckill", true);
			// The activity sequence is turned into query parameters and appended to the web base
			// URL, giving the page the notification opens.
			String act_seq=ReminderHelper.buildH5Params(context, intent.getStringExtra("EXTRA_ALARM_ACT_SEQ")); 
			appIntent.putExtra("content", FNConstants.VersionConfig.webBaseUrl + act_seq);
			// A fixed request code with FLAG_UPDATE_CURRENT makes a later alarm reuse this
			// PendingIntent and overwrite its extras, so a tap opens the latest activity.
			pendingIntent = PendingIntent.getActivity(context, R.string.app_name, appIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification = new Notification();
			notification.icon = R.drawable.push;
			notification.defaults = Notification.DEFAULT_ALL; //使用默认的声音，震动，闪灯
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.tickerText = "优品商城秒杀";
			notification.setLatestEventInfo(context,"优品秒杀", intent.getStringExtra("EXTRA_ALARM_MSG"), pendingIntent);
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Cancelling and re-posting under the fixed NOTIFICATION_ID keeps at most one seckill
			// notification visible and replays its sound and vibration for the new alarm.
			notificationManager.cancel(NOTIFICATION_ID);
			notificationManager.notify(NOTIFICATION_ID, notification);
			//响应方式埋点
			TrackUtils.trackBegin("2",intent.getStringExtra("EXTRA_ALARM_MSG"));
			//增加静默方式的push的统计
			com.calmebex.market.track.news.TrackUtils.trackBegin(com.calmebex.market.track.news.EntryMethod.PUSH);
		}
		
		/** 删除已提醒的秒杀活动 */
		SecKillAlarmManager.getInstance().deleteSecKillAlarmByActSeq(intent.getStringExtra("EXTRA_ALARM_ACT_SEQ"));
	}
	
	public static void wakeScreen(Context context) {  
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);  
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired. Releasing right away leaves the
        // screen lit and then subject to the normal timeout, rather than holding it on.
        WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
        wl.acquire();  
        wl.release();  
    }  
	
	/**
	 * 切换合作商城市
	 * @param context
	 * @param code
	 * @param name
	 */
	private void switchCity(Context context, String code, String name) {
		/** 切换城市 */
		String oldCode = Constant.getCityCode2(context);
		// Only a differing or missing current code triggers a switch. If the codes match, nothing
		// is saved, no observers are notified and no toast is shown.
		if(oldCode == null || !oldCode.equals(code)){ //判断当前城市是否跟提醒城市一致
			Constant.saveCity(null, code, name, false);
			AddressManager.getInstance().setCityCode(code);
			AddressManager.getInstance().setCityName(name);
			AddressManager.getInstance().notifyObservers();
			// The tip string receives the city name for both of its format arguments.
			Toast.makeText(context, String.format(context.getResources().getString(R.string.sec_kill_alarm_switch_city_tip),name, name), Toast.LENGTH_SHORT).show();
		}
	}
}
