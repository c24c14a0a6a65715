/*
 * Serializable breakdown of a refund's amounts, each kept as a string, not a number.
 */
package com.rt.market.fresh.order.bean;

import java.io.Serializable;

public class RefundPrice implements Serializable {
    public String totalPrice;
    public String realPay;
    public String cardReturn;
    public String balanceReturn;
}
