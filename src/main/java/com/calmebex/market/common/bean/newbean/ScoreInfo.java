/*
 * Holds one points record for display. Every text field starts as an empty string rather than
 * null, so a view can show it without null checks even if a setter is never called.
 */
package com.calmebex.market.common.bean.newbean;

/**
 * 积分明细的一条记录
 */
public class ScoreInfo {
    private String descr = "";//积分描述
    private String orderStr = "";//订单编号
    private String time = "";//积分时间
    private String score = "";//积分
    /**
     * Has no initializer, so an unset record reads 0, a value outside the 1 and 2 listed beside
     * it.
     */
    private int score_type;//积分类型 1:获得 2:消费

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getOrderStr() {
        return orderStr;
    }

    public void setOrderStr(String orderStr) {
        this.orderStr = orderStr;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getScore_type() {
        return score_type;
    }

    public void setScore_type(int score_type) {
        this.score_type = score_type;
    }
}
