/*
 * Row data of type ORDER_CONTENT wrapping one order package. OrderListAdapter builds it for
 * packages with at most one goods entry, and from an order's first package when that order has a
 * 待付款 package.
 */
package com.calmebex.moumou.main.order.adapter.data;

import com.calmebex.moumou.http.bean.MMOrderPackage;
import com.calmebex.moumou.main.order.adapter.row.MMBaseOrderListRow;

public class OrderContentData extends RowData {

    private MMOrderPackage orderPackage;

    public OrderContentData(MMOrderPackage orderPackage) {
        super(MMBaseOrderListRow.Type.ORDER_CONTENT);
        this.orderPackage = orderPackage;
    }

    public MMOrderPackage getOrderPackage() {
        return orderPackage;
    }

    public void setOrderPackage(MMOrderPackage orderPackage) {
        this.orderPackage = orderPackage;
    }

}
