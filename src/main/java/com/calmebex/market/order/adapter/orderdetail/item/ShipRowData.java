/*
 * Carries the ShipDetail list for the DELIVERY_PROGRESS row; ShipRow reads it through getShipList
 * and hands it to a DeliveryProgressView when it is not null.
 */
package com.calmebex.market.order.adapter.orderdetail.item;

import com.calmebex.market.common.bean.newbean.ShipDetail;
import com.calmebex.market.order.adapter.orderdetail.OrderDetailAdapter;
import com.calmebex.market.order.callback2.OrderActionHandler;

import java.util.List;

public class ShipRowData extends OrderDetailItem {

    private List<ShipDetail> shipList;

    public ShipRowData(List<ShipDetail> shipList,  OrderActionHandler actionListener, int position) {
        super(OrderDetailAdapter.Type.DELIVERY_PROGRESS,  actionListener, position);
        this.shipList = shipList;
    }

    public List<ShipDetail> getShipList() {
        return shipList;
    }
}
