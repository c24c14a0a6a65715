/*
 * Serializable payment method; its int pay_code is the same kind of value the order parameter
 * beans carry.
 */
package com.rt.market.fresh.order.bean;

import java.io.Serializable;

public class PaymentInfo implements Serializable {
    public int pay_code;
    public String name;
    public String logo;
    public String desc;
    public String notice;
}
