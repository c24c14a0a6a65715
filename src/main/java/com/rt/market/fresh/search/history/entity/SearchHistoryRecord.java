package com.rt.market.fresh.search.history.entity;

import io.realm.RealmObject;

/**
 * One searched word, kept in the fresh module's Realm with the time of the search.
 */
public class SearchHistoryRecord extends RealmObject {

    private String key;

    private long createTime;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
