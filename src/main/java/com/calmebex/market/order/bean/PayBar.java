/*
 * Public-field holder for a payment code, a limit amount and its text.
 */
package com.calmebex.market.order.bean;

public class PayBar {
    public int pay_code;
    public Long pay_limit;
    public String pay_limit_content;
}
