/*
 * Realm record holding one picture's width and height, with one row per URL.
 */
package com.calmebex.moumou.storage.table;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Table of chat pictures' sizes, keyed by URL.
 */
public class MMTBPicture extends RealmObject {
    /**
     * As the primary key, saving the same URL again with an update-style insert replaces the
     * stored size instead of adding a row.
     */
    @PrimaryKey
    private String url;
    private int width;
    private int height;

    /**
     * Realm needs this public no-argument constructor to build the objects it reads back.
     */
    public MMTBPicture() {
    }

    public MMTBPicture(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
