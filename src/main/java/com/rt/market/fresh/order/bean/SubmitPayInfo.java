/*
 * Chosen payment of the checkout page: an int pay_code, its name and a string is_pay.
 */
package com.rt.market.fresh.order.bean;

public class SubmitPayInfo {
    public int pay_code;
    public String pay_name;
    public String is_pay;
}
