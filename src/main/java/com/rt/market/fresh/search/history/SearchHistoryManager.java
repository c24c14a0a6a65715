/*
 * Keeps searched words as Realm records through one shared instance. insert saves a record,
 * queryAll reads every record and sorts them by createTime, newest first, and the delete methods
 * remove all records or those matching one key or one creation time. The two filtered deletes each
 * run in their own transaction and close the Realm they opened.
 */
package com.rt.market.fresh.search.history;

import com.rt.market.fresh.common.storage.RealmManager;
import com.rt.market.fresh.search.history.entity.SearchHistoryRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import io.realm.Realm;

/**
 * The searched words of the fresh module, newest first.
 */
public class SearchHistoryManager {

    private static final SearchHistoryManager instance = new SearchHistoryManager();

    private SearchHistoryManager() {
    }

    public static SearchHistoryManager getInstance() {
        return instance;
    }

    public void insert(SearchHistoryRecord record) {
        RealmManager.getInstance().save(record);
    }

    /** Newest first. */
    public List<SearchHistoryRecord> queryAll() {
        Realm realm = RealmManager.getInstance().getRealm();
        // The query results are copied into an ArrayList so they can be sorted here without
        // touching the Realm results.
        List<SearchHistoryRecord> records = new ArrayList<>(realm.where(SearchHistoryRecord.class).findAll());
        Collections.sort(records, new Comparator<SearchHistoryRecord>() {
            @Override
            public int compare(SearchHistoryRecord a, SearchHistoryRecord b) {
                // Comparing b before a gives descending order, so createTime 200 sorts ahead of
                // 100; Long.compare avoids the overflow that subtracting two longs could cause.
                return Long.compare(b.getCreateTime(), a.getCreateTime());
            }
        });
        return records;
    }

    public void delete() {
        RealmManager.getInstance().clearTable(SearchHistoryRecord.class);
    }

    public void deleteByKey(String key) {
        Realm realm = RealmManager.getInstance().getRealm();
        try {
            realm.beginTransaction();
            // Every record whose key equals the given one is removed, so repeated searches of the
            // same word all go at once.
            realm.where(SearchHistoryRecord.class).equalTo("key", key).findAll().clear();
            realm.commitTransaction();
        } catch (Exception e) {
            // On any failure the transaction is rolled back, nothing is deleted, and the exception
            // is not passed on.
            realm.cancelTransaction();
        } finally {
            // The Realm is closed in every case, after the commit or after the rollback.
            realm.close();
        }
    }

    public void deleteByCreateTime(long createTime) {
        Realm realm = RealmManager.getInstance().getRealm();
        try {
            realm.beginTransaction();
            // Records are matched on the exact millisecond of createTime, so only those saved at
            // that instant are removed.
            realm.where(SearchHistoryRecord.class).equalTo("createTime", createTime).findAll().clear();
            realm.commitTransaction();
        } catch (Exception e) {
            realm.cancelTransaction();
        } finally {
            realm.close();
        }
    }
}
