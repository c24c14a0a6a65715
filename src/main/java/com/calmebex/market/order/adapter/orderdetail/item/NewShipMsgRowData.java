/*
 * Pairs an order id with a DsList as a PACKAGE_STATE row in the order detail; both are set once in
 * the constructor and returned unchanged by the getters, with no null checks.
 */
package com.calmebex.market.order.adapter.orderdetail.item;

import com.calmebex.market.common.bean.newbean.DsList;
import com.calmebex.market.order.adapter.orderdetail.OrderDetailAdapter;
import com.calmebex.market.order.callback2.OrderActionHandler;

public class NewShipMsgRowData extends OrderDetailItem {

    private String orderId;
    private DsList dsList;

    public NewShipMsgRowData(String orderId, DsList dsList, OrderActionHandler actionListener, int position) {
        super(OrderDetailAdapter.Type.PACKAGE_STATE, actionListener, position);
        this.orderId = orderId;
        this.dsList = dsList;
    }

    public String getOrderId() {
        return orderId;
    }

    public DsList getDsList() {
        return dsList;
    }
}
