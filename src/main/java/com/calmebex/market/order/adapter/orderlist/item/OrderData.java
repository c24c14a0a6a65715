/*
 * Carries the data for one order's header row, tagged with the HEADER row type. OrderView reads
 * the order for its id, status and packages, and reads the first flag to hide the row's leading
 * child view for the first order.
 */
package com.calmebex.market.order.adapter.orderlist.item;

import com.calmebex.market.common.bean.newbean.Order;
import com.calmebex.market.order.adapter.orderlist.OrderListAdapter;
import com.calmebex.market.order.callback2.OrderCallback;

public class OrderData extends OrderListItem {
    private Order order;
    private boolean first;

    public OrderData(Order order, boolean first, OrderCallback listener) {
        super(OrderListAdapter.Type.HEADER, listener);
        this.order = order;
        this.first = first;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }
}
