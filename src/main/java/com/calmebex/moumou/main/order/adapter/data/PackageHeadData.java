/*
 * Row data of type PACKAGE_HEAD wrapping one order package. setData and loadNextPage build it for
 * each package of an order before the order's first 待付款 package, where it heads that package's
 * content row.
 */
package com.calmebex.moumou.main.order.adapter.data;

import com.calmebex.moumou.http.bean.MMOrderPackage;
import com.calmebex.moumou.main.order.adapter.row.MMBaseOrderListRow;

public class PackageHeadData extends RowData{
    
    private MMOrderPackage orderPackage;

    public PackageHeadData(MMOrderPackage orderPackage) {
        super(MMBaseOrderListRow.Type.PACKAGE_HEAD);
        this.orderPackage = orderPackage;
    }
    
    public MMOrderPackage getOrderPackage() {
        return orderPackage;
    }
    
    public void setOrderPackage(MMOrderPackage orderPackage) {
        this.orderPackage = orderPackage;
    }

}
