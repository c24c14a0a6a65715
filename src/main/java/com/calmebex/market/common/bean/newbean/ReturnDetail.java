/*
 * One return record for an order. It holds a list of NetReturn items, a merchandise list, an ID
 * and a summary, plus several return amounts kept as text: card, coupon, score, member fee and
 * total, together with a destination text. The class computes nothing, so totalReturn is stored
 * independently and is never derived from the other amounts.
 */
package com.calmebex.market.common.bean.newbean;

import com.calmebex.market.javasupport.response.order.NetReturn;

import java.io.Serializable;
import java.util.ArrayList;

public class ReturnDetail implements Serializable {
    //返还信息
    private ArrayList<NetReturn> returnList;
    /**
     * Public as well as exposed through getmList and setmList, so it can be read or replaced
     * directly.
     */
    public ArrayList<MerchandiseDetail> mList;
    private String returnId;
    private String returnSummary;

    // 返回店盟优惠券
    private String cardReturn;

    public String getCardReturn() {
        return cardReturn;
    }

    public void setCardReturn(String cardReturn) {
        this.cardReturn = cardReturn;
    }


    public String getCouponReturn() {
        return couponReturn;
    }

    public void setCouponReturn(String couponReturn) {
        this.couponReturn = couponReturn;
    }

    /**
     * Declared after its accessors. Field order has no effect on behavior.
     */
    private String couponReturn;
    //总返还
    private String totalReturn;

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

    private String returnTo;
    public ArrayList<NetReturn> getReturnList() {
        return returnList;
    }

    public void setReturnList(ArrayList<NetReturn> returnList) {
        this.returnList = returnList;
    }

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


    /**
     * The score and member-fee returns are strings like the other amounts and default to null.
     */
    private String scoreReturn;
    private String vvipReturn;//金会员费的返回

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
