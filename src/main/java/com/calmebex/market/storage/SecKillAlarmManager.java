/*
 * Stores flash-sale reminders as TBSecKillAlarm rows in Realm through RealmHelper, behind a lazily
 * built single instance. Alarms can be added one at a time or as a list, updated, cleared as a
 * whole table, and deleted or found by their sm_seq or act_seq field. Both delete-by-field methods
 * follow the same pattern: begin a transaction, query, clear the results and commit. On any
 * exception they cancel, and they close the Realm in finally. The find methods return live
 * RealmResults, typed as List.
 */
package com.calmebex.market.storage;

import com.torsano.lib.core.archive.image.RealmHelper;
import com.calmebex.market.storage.bean.TBSecKillAlarm;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

/**
 * 限时抢购提醒管理
 */
public class SecKillAlarmManager {
    public static final String TAG = SecKillAlarmManager.class.getName();
    private static SecKillAlarmManager instance;

    /**
     * The first call creates the instance, and later calls return the same object.
     */
    public static SecKillAlarmManager getInstance() {
        if (instance == null) {
            instance = new SecKillAlarmManager();
        }
        return instance;
    }

    /**
     * 添加提醒数据
     */
    public void addSecKillAlarm(TBSecKillAlarm tbSecKillAlarm) {
        RealmHelper.getInstance().saveObject(tbSecKillAlarm);
    }

    /**
     * 添加提醒数据集合
     */
    public void addSecKillAlarms(List<TBSecKillAlarm> tbSecKillAlarms) {
        // Each alarm is passed to addSecKillAlarm in list order. An empty list adds nothing.
        for (TBSecKillAlarm tbSecKillAlarm : tbSecKillAlarms) {
            addSecKillAlarm(tbSecKillAlarm);
        }
    }

    /**
     * 更新提醒数据
     */
    public void updateSecKillAlarm(TBSecKillAlarm tbSecKillAlarm) {
        RealmHelper.getInstance().insertOrUpdate(tbSecKillAlarm);
    }

    /**
     * 删除所有提醒
     */
    public void delete(){
        RealmHelper.getInstance().clearTable(TBSecKillAlarm.class);
    }

    /**
     * 通过sm编号删除提醒
     */
    public void deleteSecKillAlarmBySmSeq(String smSeq){
        Realm realm = RealmHelper.getInstance().getRealm();
        try {
            realm.beginTransaction();
            // Several alarms can share one sm_seq. All of them match and are cleared together.
            RealmResults<TBSecKillAlarm> SearchHistoryResults = realm.where(TBSecKillAlarm.class)
                    .equalTo("sm_seq",smSeq)
                    .findAll();
            SearchHistoryResults.clear();
            realm.commitTransaction();

        } catch (Exception ex) {
            // Cancelling the transaction discards any deletions made before the failure, so the
            // stored alarms stay as they were.
            ex.printStackTrace();
            realm.cancelTransaction();

        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    /**
     * 通过活动编号删除提醒
     */
    public void deleteSecKillAlarmByActSeq(String actSeq){
        Realm realm = RealmHelper.getInstance().getRealm();
        try {
            realm.beginTransaction();
            // Matches on act_seq, so every alarm tied to that activity is removed, whatever its
            // sm_seq.
            RealmResults<TBSecKillAlarm> SearchHistoryResults = realm.where(TBSecKillAlarm.class)
                    .equalTo("act_seq",actSeq)
                    .findAll();
            SearchHistoryResults.clear();
            realm.commitTransaction();

        } catch (Exception ex) {
            ex.printStackTrace();
            realm.cancelTransaction();

        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    /**
     * 查找所有提醒
     */
    public List<TBSecKillAlarm> findAllSecKillAlarms() {
        Realm realm = RealmHelper.getInstance().getRealm();
        return realm.where(TBSecKillAlarm.class)
                .findAll();
    }

    /**
     * 通过秒杀活动编号查找提醒
     */
    public List<TBSecKillAlarm> findSecKillAlarmsByActSeq(String actSeq) {
        Realm realm = RealmHelper.getInstance().getRealm();
        // Returns an empty result, not null, when no alarm has this act_seq.
        return realm.where(TBSecKillAlarm.class)
                .equalTo("act_seq",actSeq)
                .findAll();
    }

    /**
     * 通过秒杀活动sm编号查找提醒
     */
    public List<TBSecKillAlarm> findSecKillAlarmsBySmSeq(String smSeq) {
        Realm realm = RealmHelper.getInstance().getRealm();
        return realm.where(TBSecKillAlarm.class)
                .equalTo("sm_seq",smSeq)
                .findAll();
    }
}
