/*
 * Carries one promotion attached to an item, with one class holding the fields of every promotion
 * kind. Nothing here enforces which fields are set for which kind. Unset String fields are null,
 * and unset numeric fields are 0 or 0.0, so a caller picks what to read from the kind, e.g.
 * vtypeId only for vouchers.
 */
package com.calmebex.market.common.bean.newbean;

import java.io.Serializable;

/**
 * A promotion of an item: a sale (act_seq, act_name, discount), a campaign, a gift (itname, qty)
 * or a voucher (va_name, vtypeId 1 for "spend price get discount", 2 and 3 for others) with its
 * validity (effectdt to deadline).
 */
public class ActivityData implements Serializable {
    private String act_seq;
    private String act_name;
    private String camp_name;
    /**
     * Discount and qty are text; computing with them needs parsing, and a non-numeric value makes
     * Integer.parseInt or Double.parseDouble throw NumberFormatException.
     */
    private String discount;
    private String itname;
    private String qty;
    /**
     * An int flag rather than a boolean, and 0 is also its value when unset.
     */
    private int is_fresh_prod;
    private String va_name;
    /**
     * An unset vtypeId reads 0, which matches none of the 1, 2 and 3 voucher types.
     */
    private int vtypeId;
    /**
     * The only double field; binary floating point cannot hold values such as 0.1 exactly, so sums
     * should be rounded before display.
     */
    private double price;
    /**
     * The validity bounds are raw strings; string order matches time order only for fixed-width
     * formats, so compare parsed times instead.
     */
    private String effectdt;
    private String deadline;

    public String getAct_seq() {
        return act_seq;
    }

    public void setAct_seq(String act_seq) {
        this.act_seq = act_seq;
    }

    public String getAct_name() {
        return act_name;
    }

    public void setAct_name(String act_name) {
        this.act_name = act_name;
    }

    public String getCamp_name() {
        return camp_name;
    }

    public void setCamp_name(String camp_name) {
        this.camp_name = camp_name;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getItname() {
        return itname;
    }

    public void setItname(String itname) {
        this.itname = itname;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public int getIs_fresh_prod() {
        return is_fresh_prod;
    }

    public void setIs_fresh_prod(int is_fresh_prod) {
        this.is_fresh_prod = is_fresh_prod;
    }

    public String getVa_name() {
        return va_name;
    }

    public void setVa_name(String va_name) {
        this.va_name = va_name;
    }

    public int getVtypeId() {
        return vtypeId;
    }

    public void setVtypeId(int vtypeId) {
        this.vtypeId = vtypeId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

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
}
