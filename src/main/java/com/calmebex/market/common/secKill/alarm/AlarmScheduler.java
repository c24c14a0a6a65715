/*
 * Schedules and clears local flash-sale reminders. setAlarm builds a stored alarm record one
 * minute before a sale begins, hands the activity to ReminderHelper to arm, then logs a "mremind"
 * tracking event. fireAlarm looks up the stored records for a merchandise sequence, cancels the
 * first through ReminderHelper and deletes the records. Both methods catch and print every
 * exception, so a failure partway leaves earlier steps in place.
 */
package com.calmebex.market.common.secKill.alarm;

import com.calmebex.market.application.FNApplication;
import com.calmebex.market.common.secKill.bean.SeckillMerchandise;
import com.calmebex.market.storage.SecKillAlarmManager;
import com.calmebex.market.storage.bean.TBSecKillAlarm;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.ReminderHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlarmScheduler {

    /**
     * Maps the activity sequences "240", "241" and "242" to tracking keys; any other act_seq
     * yields null from get.
     */
    private static final Map<String, String> CONST_MAP = new HashMap<>();

    static {
        CONST_MAP.put("240", "mtab01");
        CONST_MAP.put("241", "mtab02");
        CONST_MAP.put("242", "mtab03");
    }


    /**
     * beginMils is the delay from now until the sale begins, not an absolute time.
     */
    public static void setAlarm(SeckillMerchandise secKillMerchandise, long beginMils) {
        try {
            long now = System.currentTimeMillis();
            TBSecKillAlarm secKillAlarmTaskInfo = new TBSecKillAlarm();
            // The alarm is one minute before the start, e.g. beginMils 300000 (five minutes) gives
            // now + 240000; a beginMils under 60000 puts the alarm time before now.
            long alarmTime = now + beginMils - 1000 * 60;
            secKillAlarmTaskInfo.setAlarm_millis(alarmTime);
            secKillAlarmTaskInfo.setSm_seq(secKillMerchandise.getSm_seq());
            secKillAlarmTaskInfo.setSm_price(secKillMerchandise.getSm_price());
            secKillAlarmTaskInfo.setSm_name(secKillMerchandise.getSm_name());
            secKillAlarmTaskInfo.setCityName(FNApplication.getInstance().getAccountInfo().cityName);
            secKillAlarmTaskInfo.setCityCode(FNApplication.getInstance().getAccountInfo().cityCode);
            secKillAlarmTaskInfo.setAct_seq(secKillMerchandise.getAct_seq());
            secKillAlarmTaskInfo.setBegin_time(secKillMerchandise.getBeginDateTime());
            // The record is stored before ReminderHelper runs, so arming by act_seq can see it; a
            // null context is passed.
            SecKillAlarmManager.getInstance().addSecKillAlarm(secKillAlarmTaskInfo);
            ReminderHelper.setSecKillAlarms(null, secKillMerchandise.getAct_seq());

            //tracklog
            Track track = new Track(2);
            android.support.v4.util.ArrayMap params = new android.support.v4.util.ArrayMap<>();
            // For an unmapped act_seq both keys are built from null, giving a null key and
            // "null_merchandise".
            params.put(CONST_MAP.get(secKillMerchandise.getAct_seq()), CONST_MAP.get(secKillMerchandise.getAct_seq()));
            params.put(CONST_MAP.get(secKillMerchandise.getAct_seq()) + "_merchandise", secKillMerchandise.getSm_seq());
            track.setEventID("mremind");
            track.setParam(params);
            TrackUtils.onTrack(track);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty lookup returns early without cancelling or deleting anything.
     */
    public static void fireAlarm(String sm_seq) {
        try {
            List<TBSecKillAlarm> secKillAlarmInfoList = SecKillAlarmManager.getInstance().findSecKillAlarmsBySmSeq(sm_seq);
            if (null == secKillAlarmInfoList || secKillAlarmInfoList.size() == 0) {
                return;
            }
            // Only the first matching record is passed to cancelSecKillAlarm, while the delete
            // that follows is keyed by sm_seq.
            TBSecKillAlarm secKillAlarmInfo = secKillAlarmInfoList.get(0);
            ReminderHelper.cancelSecKillAlarm(null, secKillAlarmInfo);
            SecKillAlarmManager.getInstance().deleteSecKillAlarmBySmSeq(sm_seq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
