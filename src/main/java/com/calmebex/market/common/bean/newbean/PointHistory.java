/*
 * One entry of a points history: description, time of the event, point amount, sign flag and the
 * running total for the month, all held as strings.
 */
package com.calmebex.market.common.bean.newbean;

public class PointHistory {
    private String desc;//描述
    private String ins_dt;//发生的时间日期
    private String point;//积分
    private String point_sign; //积分增减 1:增加 －1:减少
    private String point_count; //当月获取积分累计

    public PointHistory() {
    }

    /**
     * Sets only desc, ins_dt and point. point_sign and point_count stay null until their setters
     * run, so readers of the sign must handle null.
     */
    public PointHistory(String desc, String ins_dt, String point) {
        this.desc = desc;
        this.ins_dt = ins_dt;
        this.point = point;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIns_dt() {
        return ins_dt;
    }

    public void setIns_dt(String ins_dt) {
        this.ins_dt = ins_dt;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getPoint_sign() {
        return point_sign;
    }

    public void setPoint_sign(String point_sign) {
        this.point_sign = point_sign;
    }

    public String getPoint_count() {
        return point_count;
    }

    public void setPoint_count(String point_count) {
        this.point_count = point_count;
    }
}
