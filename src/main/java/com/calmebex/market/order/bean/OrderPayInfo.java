/*
 * Pairs a payment-method code with an is_pay flag; both are ints that read 0 until set, and the
 * class gives neither of them a meaning or a range.
 */
package com.calmebex.market.order.bean;

import java.io.Serializable;

/**
 * 订单支付方式信息
 * 
 */
public class OrderPayInfo implements Serializable {

    private static final long serialVersionUID = -4116135453230221772L;
    private int pay_code;
    private int is_pay;
    public int getPay_code() {
        return pay_code;
    }
    public void setPay_code(int pay_code) {
        this.pay_code = pay_code;
    }
    public int getIs_pay() {
        return is_pay;
    }
    public void setIs_pay(int is_pay) {
        this.is_pay = is_pay;
    }


}
