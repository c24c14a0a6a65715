/*
 * Holds a MERCH_MORE row for the order detail: a subtitle, a mall flag and a MerchandiseMain and
 * MerchandiseDetail pair. Values come from the constructor and are read through getters; only the
 * mall flag has a setter, so the other references stay fixed for the life of the row.
 */
package com.calmebex.market.order.adapter.orderdetail.item;

import com.calmebex.market.common.bean.newbean.MerchandiseDetail;
import com.calmebex.market.common.bean.newbean.MerchandiseMain;
import com.calmebex.market.order.adapter.orderdetail.OrderDetailAdapter;
import com.calmebex.market.order.callback2.OrderActionHandler;

public class PicDetailRowData extends OrderDetailItem {

    private boolean mall;
    private MerchandiseMain main;//商品信息
    private String subtitle;
    private MerchandiseDetail merchandiseDetail;//商品具体信息

    /**
     * Here the subtitle comes first, ahead of the mall flag, unlike MerchRowData, where mall leads
     * the argument list.
     */
    public PicDetailRowData(String subtitle, boolean mall, MerchandiseMain main, MerchandiseDetail merchandiseDetail, OrderActionHandler actionListener, int position) {
        super(OrderDetailAdapter.Type.MERCH_MORE, actionListener, position);
        this.mall = mall;
        this.main = main;
        this.subtitle = subtitle;
        this.merchandiseDetail = merchandiseDetail;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public MerchandiseDetail getMerchandiseDetail() {
        return merchandiseDetail;
    }

    public MerchandiseMain getMain() {
        return main;
    }

    public boolean isMall() {
        return mall;
    }

    public void setMall(boolean mall) {
        this.mall = mall;
    }
}
