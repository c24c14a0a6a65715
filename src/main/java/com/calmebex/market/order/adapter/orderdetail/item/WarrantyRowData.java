/*
 * Holds the MerchandiseMain and MerchandiseDetail pair for a WARRANTY row. WarrantyRow reads both
 * while binding: the main data for the picture and title, the detail for price, quantity,
 * specification, click target and return mark.
 */
package com.calmebex.market.order.adapter.orderdetail.item;

import com.calmebex.market.common.bean.newbean.MerchandiseDetail;
import com.calmebex.market.common.bean.newbean.MerchandiseMain;
import com.calmebex.market.order.adapter.orderdetail.OrderDetailAdapter;
import com.calmebex.market.order.callback2.OrderActionHandler;

public class WarrantyRowData extends OrderDetailItem {

    private MerchandiseMain main;//商品信息
    private MerchandiseDetail merchandiseDetail;//商品具体信息

    public WarrantyRowData(MerchandiseMain main, MerchandiseDetail merchandiseDetail, OrderActionHandler actionListener, int position) {
        super(OrderDetailAdapter.Type.WARRANTY, actionListener, position);
        this.main = main;
        this.merchandiseDetail = merchandiseDetail;
    }

    public MerchandiseMain getMain() {
        return main;
    }

    /**
     * Replacing either reference after construction shows on screen only when the row is bound
     * again, since WarrantyRow reads both at bind time.
     */
    public void setMain(MerchandiseMain main) {
        this.main = main;
    }

    public MerchandiseDetail getMerchandiseDetail() {
        return merchandiseDetail;
    }

    public void setMerchandiseDetail(MerchandiseDetail merchandiseDetail) {
        this.merchandiseDetail = merchandiseDetail;
    }
}
