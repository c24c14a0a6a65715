/*
 * Row data of type ORDER_HEAD wrapping one order package. setData and loadNextPage build it only
 * for 待付款 entries, while refreshData and loadNextPageAlt build it for every entry.
 */
package com.calmebex.moumou.main.order.adapter.data;

import com.calmebex.moumou.http.bean.MMOrderPackage;
import com.calmebex.moumou.main.order.adapter.row.MMBaseOrderListRow;

public class OrderHeadData extends RowData {

    private MMOrderPackage orderPackage;

    public OrderHeadData(MMOrderPackage orderPackage) {
        super(MMBaseOrderListRow.Type.ORDER_HEAD);
        this.orderPackage = orderPackage;
    }

    public MMOrderPackage getOrderPackage() {
        return orderPackage;
    }

    public void setOrderPackage(MMOrderPackage orderPackage) {
        this.orderPackage = orderPackage;
    }

}
