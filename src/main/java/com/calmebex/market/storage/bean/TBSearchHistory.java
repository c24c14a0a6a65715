/*
 * A Realm record of one searched keyword, with its search time as a long.
 */
package com.calmebex.market.storage.bean;

import io.realm.RealmObject;

/**
 * A search keyword and when it was searched.
 */
public class TBSearchHistory extends RealmObject {
    private String key;
    private long create_time;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }
}
