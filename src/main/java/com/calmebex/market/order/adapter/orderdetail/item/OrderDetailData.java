/*
 * Although it sits among the order-detail rows, this class extends OrderListItem and registers as
 * the order list's EMPTY row type. It carries an OrderType, selectable and expanded flags and an
 * OrderCallback, and all three values can be changed through setters after construction.
 */
package com.calmebex.market.order.adapter.orderdetail.item;

import com.calmebex.market.order.adapter.orderlist.OrderListAdapter;
import com.calmebex.market.order.adapter.orderlist.item.OrderListItem;
import com.calmebex.market.order.callback2.OrderCallback;
import com.calmebex.market.order.type.OrderType;

public class OrderDetailData extends OrderListItem {

    /**
     * These defaults never survive construction, because the only constructor assigns all three
     * fields.
     */
    private OrderType orderType = OrderType.ALL;
    private boolean selectable = false;
    private boolean expanded = false;

    public OrderDetailData(OrderType orderType, boolean selectable, boolean expanded, OrderCallback orderItemCallback) {
        super(OrderListAdapter.Type.EMPTY, orderItemCallback);
        this.orderType = orderType;
        this.selectable = selectable;
        this.expanded = expanded;
    }

    public OrderType getOrderType() {
        return orderType;
    }

    public void setOrderType(OrderType orderType) {
        this.orderType = orderType;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

}
