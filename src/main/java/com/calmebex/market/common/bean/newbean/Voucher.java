/*
 * Holds a voucher's id, name, price, dates, discount and two integer codes. Each field has a plain
 * getter and setter, and the class has no logic.
 */
package com.calmebex.market.common.bean.newbean;

public class Voucher {

    /**
     * 代金券编号
     */
    private String pointId;

    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    /**
     * 代金券名称
     */
    private String va_name;

    public String getVa_name() {
        return va_name;
    }

    public void setVa_name(String va_name) {
        this.va_name = va_name;
    }


    /**
     * 代金券金额
     */
    private String va_price;

    public String getVa_price() {
        return va_price;
    }

    public void setVa_price(String va_price) {
        this.va_price = va_price;
    }

    /**
     * The date and discount fields are kept as raw strings with no format check. range and vtype
     * are ints, so they read 0 when the source never set them.
     */
    private String effectdt;
    private String deadline;
    private String discount;
    private int range;
    private int vtype;

    public String getEffectdt() {
        return effectdt;
    }

    public void setEffectdt(String effectdt) {
        this.effectdt = effectdt;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public int getVtype() {
        return vtype;
    }

    public void setVtype(int vtype) {
        this.vtype = vtype;
    }
}
