/*
 * A Realm record of a phone number that was recharged before, stored with the owner's name and a
 * creation time. Each getter and setter maps onto one of the three columns.
 */
package com.calmebex.market.storage.bean;

import io.realm.RealmObject;

/**
 * A phone number recharged before, with its owner's name.
 */
public class TBRechargeableCard extends RealmObject {
    private String phoneNo;
    private String userName;
    /**
     * The creation time is a long; its unit is not fixed by this class.
     */
    private long createTime;

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
