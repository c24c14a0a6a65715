/*
 * Carries the data for an order's package row under the PACKAGE row type: the order, a separate
 * order id string and the package list. The order id is stored as passed rather than read from the
 * order, so the two can differ. The order and package list can be replaced later, while the id is
 * fixed.
 */
package com.calmebex.market.order.adapter.orderlist.item;

import com.calmebex.market.common.bean.newbean.DsList;
import com.calmebex.market.common.bean.newbean.Order;
import com.calmebex.market.order.adapter.orderlist.OrderListAdapter;
import com.calmebex.market.order.callback2.OrderCallback;

import java.util.List;

public class PackageData extends OrderListItem {
    private Order order;
    private List<DsList> dsList;
    private String orderId;

    public PackageData(Order order, String orderId, List<DsList> dsList, OrderCallback listener) {
        super(OrderListAdapter.Type.PACKAGE, listener);
        this.order = order;
        this.dsList = dsList;
        this.orderId = orderId;
    }

    public List<DsList> getDsList() {
        return dsList;
    }

    public void setDsList(List<DsList> dsList) {
        this.dsList = dsList;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public String getOrderId() {
        return orderId;
    }

    public Order getOrder() {
        return order;
    }
}
