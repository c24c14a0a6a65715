/*
 * Row item holding only a caller-chosen row type and callback; a null type becomes UNKNOWN.
 */
package com.calmebex.market.order.adapter.orderlist.item;

import com.calmebex.market.order.adapter.orderlist.OrderListAdapter;
import com.calmebex.market.order.callback2.OrderCallback;

public class HeaderData extends OrderListItem {
    public HeaderData(OrderListAdapter.Type type, OrderCallback listener) {
        super(type, listener);
    }
}
