/*
 * Schedules one wake-up broadcast to SecKillAlarmReceiver for an activity from its stored seckill
 * alarms, cancels such a broadcast, collects distinct activity and item sequence values from the
 * stored alarms, and builds a city query string for H5 pages. setSecKillAlarms and
 * cancelSecKillAlarm derive the PendingIntent from the alarm time through toRequestCode, which is
 * how a cancel finds the broadcast that was set. Both fall back to the application context when
 * given null and end with a toast.
 */
package com.calmebex.market.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.calmebex.market.R;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.common.secKill.receiver.SecKillAlarmReceiver;
import com.calmebex.market.storage.SecKillAlarmManager;
import com.calmebex.market.storage.bean.TBSecKillAlarm;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class ReminderHelper {
    private static final String XIAOMI_MANUFACTURER = "Xiaomi";
    private static final long ALARM_ADVANCE_MILLIS = 300000;

    /**
     * request code, taken from the middle digits of the time
     */
    public static int toRequestCode(long longTimeMillies) {
        String timeStr = Long.valueOf(longTimeMillies).toString();
        return Integer.parseInt(timeStr.substring(2, timeStr.length() - 3));
    }

    public static void setSecKillAlarms(Context ctx, String actSeq) {
        if (ctx == null) {
            ctx = FNApplication.getContext();
        }
        List<TBSecKillAlarm> listAlarms = SecKillAlarmManager.getInstance().findSecKillAlarmsByActSeq(actSeq);
        if (listAlarms != null && listAlarms.size() > 0) {
            AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            // Only the first stored alarm supplies the time, extras and product name; the others
            // only raise the item count in the message.
            TBSecKillAlarm first = listAlarms.get(0);
            long millis = listAlarms.get(0).getAlarm_millis();
            int timeLeft = 1;
            if (XIAOMI_MANUFACTURER.equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
                // Minute field of the alarm time in the default time zone, plus one, mod 5, with 0
                // mapped to 5: minute 58 gives 4, minute 59 gives 5.
                timeLeft = (Integer.parseInt(new SimpleDateFormat("mm").format(millis)) + 1) % 5;
                if (timeLeft == 0) {
                    timeLeft = 5;
                }
            }
            Intent intent = new Intent(ctx, SecKillAlarmReceiver.class);
            if (listAlarms.size() == 1) {
                intent.putExtra("EXTRA_ALARM_MSG", "您喜爱的[" + first.getSm_name() + "]" + "还有" + timeLeft + "分钟就要开始抢购啦，快去秒杀吧！");
            } else {
                intent.putExtra("EXTRA_ALARM_MSG", "您喜爱的[" + first.getSm_name() + "]" + "等" + listAlarms.size() + "个商品还有" + timeLeft + "分钟就要开始抢购啦，快去秒杀吧！");
            }
            intent.putExtra("EXTRA_ALARM_CITY_CODE", first.getCityCode());
            intent.putExtra("EXTRA_ALARM_CITY_NAME", first.getCityName());
            intent.putExtra("EXTRA_ALARM_ACT_SEQ", first.getAct_seq());
            intent.putExtra("EXTRA_ALARM_SM_SEQ", first.getSm_seq());
            // FLAG_UPDATE_CURRENT puts this intent's extras into an existing PendingIntent with
            // the same request code, so setting again for the same second replaces the message.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, toRequestCode(millis), intent, PendingIntent
                    .FLAG_UPDATE_CURRENT);
            String toastStr = "";
            if (XIAOMI_MANUFACTURER.equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
                // On Xiaomi devices the broadcast fires 300000 ms, five minutes, before the alarm
                // time and the toast shows timeLeft; elsewhere it fires at the alarm time and the
                // toast shows 1.
                am.set(AlarmManager.RTC_WAKEUP, millis - ALARM_ADVANCE_MILLIS, pendingIntent);
                toastStr = String.format(ctx.getString(R.string.rtfn_sec_kill_alarm_set_msg), timeLeft);
            } else {
                am.set(AlarmManager.RTC_WAKEUP, millis, pendingIntent);
                toastStr = String.format(ctx.getString(R.string.rtfn_sec_kill_alarm_set_msg), "1");
            }
            Toast.makeText(ctx, toastStr, Toast.LENGTH_SHORT).show();
        }
    }

    public static void cancelSecKillAlarm(Context ctx, TBSecKillAlarm alarm) {
        if (ctx == null) {
            ctx = FNApplication.getContext();
        }
        if (alarm != null) {
            AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            long millis = alarm.getAlarm_millis();
            Intent intent = new Intent(ctx, SecKillAlarmReceiver.class);
            // Extras are not part of PendingIntent matching, so an intent with the same receiver
            // and request code finds the one set earlier.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, toRequestCode(millis), intent, PendingIntent
                    .FLAG_UPDATE_CURRENT);
            am.cancel(pendingIntent);
        }
        // Shown even when alarm is null and nothing was cancelled.
        Toast.makeText(ctx, R.string.rtfn_sec_kill_alarm_cancel_msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns an empty Vector, never null, when nothing is found; values keep their order of first
     * appearance.
     */
    public static Vector<String> getDistinctSmSeqs(Context ctx, String actSeq) {
        Vector<String> vecSmSeqs = new Vector<String>();
        List<TBSecKillAlarm> listAlarms = SecKillAlarmManager.getInstance().findSecKillAlarmsByActSeq(actSeq);
        if (listAlarms != null) {
            Iterator<TBSecKillAlarm> iterator = listAlarms.iterator();
            while (iterator.hasNext()) {
                TBSecKillAlarm alarm = iterator.next();
                if (!vecSmSeqs.contains(alarm.getSm_seq())) {
                    vecSmSeqs.add(alarm.getSm_seq());
                }
            }
        }
        return vecSmSeqs;
    }

    /**
     * Unlike getDistinctSmSeqs, this returns null when the store returns null.
     */
    public static Vector<String> getDistinctActSeqs(Context ctx) {
        Vector<String> vecActSeqs = null;
        List<TBSecKillAlarm> listAlarms = SecKillAlarmManager.getInstance().findAllSecKillAlarms();
        if (listAlarms != null) {
            vecActSeqs = new Vector<String>();
            Iterator<TBSecKillAlarm> iterator = listAlarms.iterator();
            while (iterator.hasNext()) {
                TBSecKillAlarm alarm = iterator.next();
                if (!vecActSeqs.contains(alarm.getAct_seq())) {
                    vecActSeqs.add(alarm.getAct_seq());
                }
            }
        }
        return vecActSeqs;
    }

    /**
     * smSeq goes in as the act_seq parameter and is left out when null or empty. City values are
     * URL-encoded.
     */
    public static String buildH5Params(Context ctx, String smSeq) {
        // Begins with "?", so the result is a complete query string on its own; smSeq is appended
        // without encoding.
        StringBuffer params = new StringBuffer();
        params.append("?th5_siteid=").append(Uri.encode(FNApplication.getInstance().getAccountInfo().cityCode));
        params.append("&th5_sitename=").append(Uri.encode(FNApplication.getInstance().getAccountInfo().cityName));
        if (!EmptyUtils.isEmpty(smSeq)) {
            params.append("&act_seq=").append(smSeq);
        }
        return params.toString();
    }
}
