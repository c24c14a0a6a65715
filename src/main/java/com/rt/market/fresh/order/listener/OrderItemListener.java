package com.rt.market.fresh.order.listener;

import com.rt.market.fresh.order.bean.Order;

/** What the order list's rows ask of the list screen. */
public interface OrderItemListener {
    void onPayOrder(Order order);

    void onOrderClick(String orderId);

    void onBuyAgain(String orderId);

    void onCancel(Order order);

    void onLoadMore();

    void onCallStore(String phone);

    void onChange(boolean show);
}
