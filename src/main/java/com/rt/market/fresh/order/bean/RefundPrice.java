package com.rt.market.fresh.order.bean;

public class RefundPrice {
    public String totalPrice;
    public String realPay;
    public String cardReturn;
    public String balanceReturn;
}
