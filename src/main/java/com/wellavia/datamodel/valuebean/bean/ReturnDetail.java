/*
 * Serializable description of one refund: several amount strings, a summary, an identifier, a list
 * of NetReturn entries and the MerchandiseDetail items the refund covers. Every field is set and
 * read through plain accessors, and all start as null.
 */
package com.wellavia.datamodel.valuebean.bean;

import com.calmebex.market.javasupport.response.order.NetReturn;

import com.wellavia.datamodel.valuebean.bean.detail.MerchandiseDetail;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 退款优惠 
 */
public class ReturnDetail implements Serializable {

    /**
     * Amounts are kept as strings, so any arithmetic on them needs parsing by the caller.
     */
    private String totalReturn;
    private String returnId;// 整单关联关键字
    private String returnSummary;// 退款描述文字
    private String scoreReturn;// 退积分
    private String vvipReturn;// 退立减
    /**
     * Its format is not constrained here; whatever string the setter receives is stored unchanged.
     */
    private String returnTo;
    private String couponReturn;// 退优惠券
    private String cardReturn;// 退储值卡

    /**
     * Null until setReturnList is called; the getter returns the stored list itself, not a copy.
     */
    private ArrayList<NetReturn> returnList;
    /**
     * Public as well as exposed through getmList and setmList, so direct writes and the setter
     * change the same reference.
     */
    public ArrayList<MerchandiseDetail> mList;// 退款的商品子集

    public String getTotalReturn() {
        return totalReturn;
    }

    public void setTotalReturn(String totalReturn) {
        this.totalReturn = totalReturn;
    }

    public String getReturnTo() {
        return returnTo;
    }

    public void setReturnTo(String returnTo) {
        this.returnTo = returnTo;
    }

    public String getCouponReturn() {
        return couponReturn;
    }

    public void setCouponReturn(String couponReturn) {
        this.couponReturn = couponReturn;
    }

    public String getCardReturn() {
        return cardReturn;
    }

    public void setCardReturn(String cardReturn) {
        this.cardReturn = cardReturn;
    }

    public ArrayList<NetReturn> getReturnList() {
        return returnList;
    }

    public void setReturnList(ArrayList<NetReturn> returnList) {
        this.returnList = returnList;
    }

    /**
     * May return null if neither the setter nor a direct field write has run.
     */
    public ArrayList<MerchandiseDetail> getmList() {
        return mList;
    }

    public void setmList(ArrayList<MerchandiseDetail> mList) {
        this.mList = mList;
    }

    public String getReturnId() {
        return returnId;
    }

    public void setReturnId(String returnId) {
        this.returnId = returnId;
    }

    public String getReturnSummary() {
        return returnSummary;
    }

    public void setReturnSummary(String returnSummary) {
        this.returnSummary = returnSummary;
    }

    public String getScoreReturn() {
        return scoreReturn;
    }

    public void setScoreReturn(String scoreReturn) {
        this.scoreReturn = scoreReturn;
    }

    public String getVvipReturn() {
        return vvipReturn;
    }

    public void setVvipReturn(String vvipReturn) {
        this.vvipReturn = vvipReturn;
    }

}
