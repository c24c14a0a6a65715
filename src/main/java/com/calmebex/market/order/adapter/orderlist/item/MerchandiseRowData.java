/*
 * Carries a row of merchandise for the list under a caller-chosen row type. MerchandiseRowView
 * reads index 0 as the left card and index 1 as the right card, treating a null entry as an empty
 * slot.
 */
package com.calmebex.market.order.adapter.orderlist.item;

import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.order.adapter.orderlist.OrderListAdapter;
import com.calmebex.market.order.callback2.OrderCallback;

public class MerchandiseRowData extends OrderListItem {
    private Merchandise[] merchandises;

    public MerchandiseRowData(OrderListAdapter.Type type, OrderCallback listener, Merchandise[] merchandises) {
        super(type, listener);
        this.merchandises = merchandises;
    }

    public Merchandise[] getMerchandises() {
        return merchandises;
    }

    public void setMerchandises(Merchandise[] merchandises) {
        this.merchandises = merchandises;
    }
}
