/*
 * Serializable, mutable holder for one order list row: an item type, several string fields, a
 * count and a Payment object, exposed both as public fields and through getters and setters.
 */
package com.calmebex.market.utils;

import com.calmebex.market.common.bean.newbean.Payment;

import java.io.Serializable;

/**
 * <ul>
 * <li>功能说明：订单列表项</li>
 * </ul>
 */
public class OrderListItem implements Serializable {

    /**
     * Intended values for mType; nothing stops other integers from being set.
     */
    public static final int TYPE_DEFAULT = 0;    //默认布局项
    public static final int TYPE_PRICE = 1;      //金额退款显示
    /**
     * Read and written by both getType/setType and getItemType/setItemType, so the two pairs act
     * on the same value.
     */
    public int mType;
    public String mDate;
    public String mSn;
    public String mPay;
    public String mrId;
    public String mrTime;
    public String mtotalReturn;
    public int mCount;
    /**
     * Stored by plain assignment, so the setter, the getter and the public field all refer to the
     * caller's Payment object.
     */
    public Payment payment;


    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public String getSn() {
        return mSn;
    }

    public void setSn(String sn) {
        mSn = sn;
    }

    public String getMrId() {
        return mrId;
    }

    public void setMrId(String mrId) {
        this.mrId = mrId;
    }

    public String getMrTime() {
        return mrTime;
    }

    public void setMrTime(String mrTime) {
        this.mrTime = mrTime;
    }

    public String getMtotalReturn() {
        return mtotalReturn;
    }

    public void setMtotalReturn(String mtotalReturn) {
        this.mtotalReturn = mtotalReturn;
    }

    public String getPay() {
        return mPay;
    }

    public void setPay(String pay) {
        mPay = pay;
    }

    public int getItemType() {
        return mType;
    }

    public void setItemType(int itemType) {
        this.mType = itemType;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        this.mCount = count;
    }

    public Payment getPayment() {
        return payment;
    }

    public void setPayment(Payment payment) {
        this.payment = payment;
    }
}
