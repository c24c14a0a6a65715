package com.rt.market.fresh.order.callback;

public class OrderDetailCallback {
}
