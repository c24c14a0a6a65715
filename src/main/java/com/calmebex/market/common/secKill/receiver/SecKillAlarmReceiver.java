/*
 * Handles a fired flash-sale alarm. It wakes the screen, switches the app's city when the alarm's
 * city differs from the current one, then either plays a sound and opens the alarm screen (screen
 * was on) or posts a notification (screen was off). In both cases it finishes by deleting stored
 * alarms for the alarm's act_seq.
 */
package com.calmebex.market.common.secKill.receiver;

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
import android.widget.Toast;

import com.calmebex.market.R;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.common.location.AddressManager;
import com.calmebex.market.common.secKill.activity.SecKillAlarmActivity;
import com.calmebex.market.common.secKill.activity.SeckillActivity;
import com.calmebex.market.storage.SecKillAlarmManager;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.Utils;

public class SecKillAlarmReceiver extends BroadcastReceiver {

    /**
     * Fixed id, so each new alarm notification replaces the previous one rather than stacking.
     */
    private static final int NOTIFICATION_ID = 512;
    /**
     * Written on each receive that takes the notification path; nothing reads them after onReceive
     * returns.
     */
    private PendingIntent pendingIntent = null;
    private Notification mNotification = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Read before acquireWakeLock, so visible reflects whether the screen was on before this
        // alarm woke it.
        final boolean visible = pm.isScreenOn();
        acquireWakeLock(context);
        String cityCode = intent.getStringExtra("EXTRA_ALARM_CITY_CODE");
        String cityName = intent.getStringExtra("EXTRA_ALARM_CITY_NAME");
        // Runs before the branch, so the city is switched whether the alarm screen or the
        // notification is shown.
        promptCitySwitch(context, cityCode, cityName);
        if (visible) {
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(context, alarmSound);
            r.play();
            Intent activeIntent = new Intent();
            activeIntent.setClass(context, SecKillAlarmActivity.class);
            activeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Type 1 is set here, and the message and both sequence extras are forwarded from the
            // incoming intent.
            activeIntent.putExtra("EXTRA_ALARM_TYPE", 1);
            activeIntent.putExtra("EXTRA_ALARM_MSG", intent.getStringExtra("EXTRA_ALARM_MSG"));
            activeIntent.putExtra("EXTRA_ALARM_ACT_SEQ", intent.getStringExtra("EXTRA_ALARM_ACT_SEQ"));
            activeIntent.putExtra("EXTRA_ALARM_SM_SEQ", intent.getStringExtra("EXTRA_ALARM_SM_SEQ"));
            context.startActivity(activeIntent);
        } else {
            Intent innerIntent = new Intent();
            innerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            innerIntent.setClass(context.getApplicationContext(), SeckillActivity.class);
            innerIntent.putExtra("defaultPage", 1);
            // The string resource id is reused as the request code; FLAG_UPDATE_CURRENT makes a
            // matching pending intent take these extras.
            pendingIntent = PendingIntent.getActivity(context, R.string.rtfn_app_name,
                    innerIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            mNotification = new Notification();
            mNotification.icon = R.mipmap.rtfn_app_logo;
            mNotification.defaults = Notification.DEFAULT_ALL;
            mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
            mNotification.tickerText = "示例网秒杀";
            mNotification.setLatestEventInfo(context,
                    "示例秒杀",
                    intent.getStringExtra("EXTRA_ALARM_MSG"),
                    pendingIntent);
            NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels then re-posts under the same id, so only the latest alarm stays visible.
            mNM.cancel(NOTIFICATION_ID);
            mNM.notify(NOTIFICATION_ID, mNotification);
            TrackUtils.trackBegin("4");
        }
        String act_seq = intent.getStringExtra("EXTRA_ALARM_ACT_SEQ");
        // Runs after both branches; a missing extra passes null to the delete.
        SecKillAlarmManager.getInstance().deleteSecKillAlarmByActSeq(act_seq);
    }


    /**
     * Acquires and at once releases a screen-dim lock; ACQUIRE_CAUSES_WAKEUP turns the screen on
     * at acquire time, and the lock is not held afterward.
     */
    public static void acquireWakeLock(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
        wl.acquire();
        wl.release();
    }


    private void promptCitySwitch(Context context, String cityId, String cityName) {

        String nowCityId = FNApplication.getInstance().getAccountInfo().cityCode;

        // A null current city always counts as different, so the app switches to the alarm's city;
        // when the codes match, nothing changes.
        if (nowCityId == null || !nowCityId.equals(cityId)) {

            AddressManager.getInstance().updateCity(cityName, cityId, Utils.getAreaCode(cityId), true);
            // cityName fills both placeholders of the tip string.
            Toast.makeText(context, String.format(context.getResources().getString(R.string.rtfn_sec_kill_alarm_switch_city_tip), cityName, cityName), Toast.LENGTH_SHORT).show();
        }
    }
}
