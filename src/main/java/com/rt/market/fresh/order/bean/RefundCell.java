package com.rt.market.fresh.order.bean;

/** A choice of the refund form (an amount or a reason): key is sent, value shown. */
public class RefundCell {
    public int key;
    public String value;
}
