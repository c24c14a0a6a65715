package com.rt.market.fresh.order.listener;

public class OrderItemListener {
}
