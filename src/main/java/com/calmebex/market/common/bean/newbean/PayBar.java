/*
 * Holds a payment flag and the texts shown around the payment options: a top bar, a basic bar
 * above the methods, and two bottom-bar lines. Values are stored exactly as set, with no logic.
 */
package com.calmebex.market.common.bean.newbean;

import java.io.Serializable;

public class PayBar implements Serializable {
    /**
     * Fixing serialVersionUID at 1L stops Java serialization from computing one from the class
     * shape. Adding a field then does not by itself make earlier serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;
    /**
     * can_pay is an int that defaults to 0 when unset.
     */
    private int can_pay;
    private String bottom_pay_bar1;//支付cell上方右侧的标题
    private String bottom_pay_bar2;//支付cell上方右侧的副标题
    private String basic_pay_bar;//支付方式上面的提示文字，仅申通支持时，显示申通支持
    private String top_pay_bar;//顶部支付条文案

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

    public String getBasic_pay_bar() {
        return basic_pay_bar;
    }

    public void setBasic_pay_bar(String basic_pay_bar) {
        this.basic_pay_bar = basic_pay_bar;
    }

    public String getTop_pay_bar() {
        return top_pay_bar;
    }

    public void setTop_pay_bar(String top_pay_bar) {
        this.top_pay_bar = top_pay_bar;
    }
}
