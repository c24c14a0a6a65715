/*
 * Carries the data for a MAIN_HEADER row: the OrderList it summarises, whether it is shown
 * expanded, whether it is the last one, and the callback. All three values are fixed at
 * construction and have no setters.
 */
package com.calmebex.market.order.adapter.orderlist.item;

import com.calmebex.market.common.bean.newbean.OrderList;
import com.calmebex.market.order.adapter.orderlist.OrderListAdapter;
import com.calmebex.market.order.callback2.OrderCallback;

public class MainHeaderData extends OrderListItem {
    private OrderList orderList;
    private boolean expanded;
    private boolean last;

    public MainHeaderData(OrderList orderList, boolean expanded, boolean last, OrderCallback listener) {
        super(OrderListAdapter.Type.MAIN_HEADER, listener);
        this.orderList = orderList;
        this.expanded = expanded;
        this.last = last;
    }

    public OrderList getOrderList() {
        return orderList;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isLast() {
        return last;
    }

}
