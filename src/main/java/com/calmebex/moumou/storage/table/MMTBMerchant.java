/*
 * Realm-stored record of one merchant conversation for one user: the merchant's id, name, logo and
 * URL, the unread count, the last message and its time, a sync time and an int deletion flag, each
 * read and written through a plain getter and setter pair.
 */
package com.calmebex.moumou.storage.table;

import io.realm.RealmObject;

/**
 * Table of the user's chat merchants (contacts) with their last message and sync time.
 */
public class MMTBMerchant extends RealmObject {
    private String userId;
    private String merchantId;
    private String merchantName;
    private String merchantLogo;
    private String merchantURL;
    private int unreadCount;
    private long lastMsgTime;
    private long lastSyncTime;
    private String lastMsg;
    /**
     * Kept as an int, not a boolean, so queries on it compare numbers.
     */
    private int isDeleted;

    public String getUserId() {
        return userId;
    }

    /**
     * On a Realm-managed object every setter writes to the database and must run inside a write
     * transaction; on an unmanaged object it only sets the field.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantLogo() {
        return merchantLogo;
    }

    public void setMerchantLogo(String merchantLogo) {
        this.merchantLogo = merchantLogo;
    }

    public String getMerchantURL() {
        return merchantURL;
    }

    public void setMerchantURL(String merchantURL) {
        this.merchantURL = merchantURL;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }
}
