package com.rt.market.fresh.order.adapter;

public class PaymentAdapter {
}
