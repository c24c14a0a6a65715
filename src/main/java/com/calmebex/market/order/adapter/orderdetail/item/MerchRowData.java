/*
 * Wraps a MerchandiseMain and MerchandiseDetail pair with a mall flag as one merchandise row.
 * Unlike most row classes here, the caller picks the row type, so the same data shape can back
 * several view types, such as the fixed-collocation head row.
 */
package com.calmebex.market.order.adapter.orderdetail.item;

import com.calmebex.market.common.bean.newbean.MerchandiseDetail;
import com.calmebex.market.common.bean.newbean.MerchandiseMain;
import com.calmebex.market.order.adapter.orderdetail.OrderDetailAdapter;
import com.calmebex.market.order.callback2.OrderActionHandler;

public class MerchRowData extends OrderDetailItem {

    private MerchandiseMain main;//商品信息
    private MerchandiseDetail merchandiseDetail;//商品具体信息
    private boolean mall;//是否超市商品

    /**
     * A null type falls back to UNKNOWN in the base constructor instead of failing.
     */
    public MerchRowData(boolean mall, OrderDetailAdapter.Type type, MerchandiseMain main, MerchandiseDetail merchandiseDetail, OrderActionHandler actionListener, int position) {
        super(type, actionListener, position);
        this.mall = mall;
        this.merchandiseDetail = merchandiseDetail;
        this.main = main;
    }

    public MerchandiseMain getMain() {
        return main;
    }

    public MerchandiseDetail getMerchandiseDetail() {
        return merchandiseDetail;
    }

    public boolean isMall() {
        return mall;
    }

    public void setMall(boolean mall) {
        this.mall = mall;
    }
}
