/*
 * Holds the pay bar texts and limits for an order as a serializable bean: messages for the top,
 * basic and two bottom bars, a can_pay flag, a payment deadline and its display text. Accessors
 * only store and return values.
 */
package com.calmebex.market.common.bean.newbean;

import java.io.Serializable;

public class OrderDetailOfPayBar implements Serializable {
    private static final long serialVersionUID = 1L;
    private String top_pay_bar;// 支付栏显示消息
    private String basic_pay_bar;// 支付栏显示消息
    /**
     * Per the note, only 0 means no payment is needed; any other value is left to the caller to
     * read.
     */
    private int can_pay;// 是否需要支付，0表示不需要支付
    private String bottom_pay_bar1;// 订单列表页的支付栏提示消息
    private String bottom_pay_bar2;// 订单列表页的支付栏提示消息
    /**
     * Held as a long so a timestamp fits without overflow. The class never compares it with the
     * current time, so expiry is up to the caller.
     */
    private long pay_limit;// 订单支付截止时间	（时间戳）
    private String pay_limit_content;// 支付截止时间文案

    public String getTop_pay_bar() {
        return top_pay_bar;
    }

    public void setTop_pay_bar(String top_pay_bar) {
        this.top_pay_bar = top_pay_bar;
    }

    public String getBasic_pay_bar() {
        return basic_pay_bar;
    }

    public void setBasic_pay_bar(String basic_pay_bar) {
        this.basic_pay_bar = basic_pay_bar;
    }

    public int getCan_pay() {
        return can_pay;
    }

    public void setCan_pay(int can_pay) {
        this.can_pay = can_pay;
    }

    public String getBottom_pay_bar1() {
        return bottom_pay_bar1;
    }

    public void setBottom_pay_bar1(String bottom_pay_bar1) {
        this.bottom_pay_bar1 = bottom_pay_bar1;
    }

    public String getBottom_pay_bar2() {
        return bottom_pay_bar2;
    }

    public void setBottom_pay_bar2(String bottom_pay_bar2) {
        this.bottom_pay_bar2 = bottom_pay_bar2;
    }

    public long getPay_limit() {
        return pay_limit;
    }

    public void setPay_limit(long pay_limit) {
        this.pay_limit = pay_limit;
    }

    public String getPay_limit_content() {
        return pay_limit_content;
    }

    public void setPay_limit_content(String pay_limit_content) {
        this.pay_limit_content = pay_limit_content;
    }
}
