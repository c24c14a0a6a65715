/*
 * Base for the order list row items: it holds the row type and the callback that rows report user
 * actions to. A null type keeps the UNKNOWN default, and getType exposes the enum's numeric value
 * for the list.
 */
package com.calmebex.market.order.adapter.orderlist.item;

import com.calmebex.market.common.RowModel;
import com.calmebex.market.order.adapter.orderlist.OrderListAdapter;
import com.calmebex.market.order.callback2.OrderCallback;

public abstract class OrderListItem extends RowModel {
    private OrderListAdapter.Type type = OrderListAdapter.Type.UNKNOWN;
    protected OrderCallback listener;

    protected OrderListItem(OrderListAdapter.Type type, OrderCallback listener) {
        if (type != null) {
            this.type = type;
        }
        this.listener = listener;
    }

    public OrderCallback getListener() {
        return listener;
    }

    @Override
    public int getType() {
        return type.getValue();
    }
}
