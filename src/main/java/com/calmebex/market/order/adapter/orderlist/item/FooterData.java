/*
 * Carries the data for an order's footer row: the order it belongs to and an isFast flag, tagged
 * with the FOOTER row type and the callback. The order can be swapped later, while the flag is
 * fixed at construction.
 */
package com.calmebex.market.order.adapter.orderlist.item;

import com.calmebex.market.common.bean.newbean.Order;
import com.calmebex.market.order.adapter.orderlist.OrderListAdapter;
import com.calmebex.market.order.callback2.OrderCallback;

public class FooterData extends OrderListItem {
    private Order order;
    private boolean isFast;

    public FooterData(Order order, boolean isFast, OrderCallback listener) {
        super(OrderListAdapter.Type.FOOTER, listener);
        this.order = order;
        this.isFast = isFast;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public boolean isFast() {
        return isFast;
    }
}
