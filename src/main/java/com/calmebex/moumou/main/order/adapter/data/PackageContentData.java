/*
 * Row data of type PACKAGE_CONTENT wrapping one order package. OrderListAdapter uses it only for
 * packages with more than one goods entry and shows all other packages with OrderContentData.
 */
package com.calmebex.moumou.main.order.adapter.data;

import com.calmebex.moumou.http.bean.MMOrderPackage;
import com.calmebex.moumou.main.order.adapter.row.MMBaseOrderListRow;

public class PackageContentData extends RowData{
    
    private MMOrderPackage orderPackage;

    public PackageContentData(MMOrderPackage orderPackage) {
        super(MMBaseOrderListRow.Type.PACKAGE_CONTENT);
        this.orderPackage = orderPackage;
    }
    
    public MMOrderPackage getOrderPackage() {
        return orderPackage;
    }
    
    public void setOrderPackage(MMOrderPackage orderPackage) {
        this.orderPackage = orderPackage;
    }

}
