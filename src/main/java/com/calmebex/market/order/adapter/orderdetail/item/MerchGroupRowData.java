/*
 * Describes a MERCH_MAIN row in the order detail, bundling a MerchandiseMain and MerchandiseDetail
 * pair with flags for showing price and title and a tag text. All values come from the
 * constructor; only the mall flag can be changed afterwards, through its setter.
 */
package com.calmebex.market.order.adapter.orderdetail.item;

import com.calmebex.market.common.bean.newbean.MerchandiseDetail;
import com.calmebex.market.common.bean.newbean.MerchandiseMain;
import com.calmebex.market.order.adapter.orderdetail.OrderDetailAdapter;
import com.calmebex.market.order.callback2.OrderActionHandler;

public class MerchGroupRowData extends OrderDetailItem {

    private MerchandiseMain main;//商品信息
    private MerchandiseDetail merchandiseDetail;//商品具体信息
    private boolean showPrice;//商品是否显示价格
    private boolean showTitle;
    private String tagText;
    private boolean mall;//是否超市商品

    /**
     * The parameter order differs from the field order, and showTitle and showPrice are both
     * booleans, so swapping them at a call site still compiles and only shows up on screen.
     */
    public MerchGroupRowData(boolean showTitle, String tagText, boolean mall, boolean showPrice, MerchandiseMain main, MerchandiseDetail merchandiseDetail, OrderActionHandler actionListener, int position) {
        super(OrderDetailAdapter.Type.MERCH_MAIN, actionListener, position);
        this.mall = mall;
        this.merchandiseDetail = merchandiseDetail;
        this.main = main;
        this.showPrice = showPrice;
        this.showTitle = showTitle;
        this.tagText = tagText;
    }

    public MerchandiseMain getMain() {
        return main;
    }

    public MerchandiseDetail getMerchandiseDetail() {
        return merchandiseDetail;
    }

    public boolean isShowPrice() {
        return showPrice;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public String getTagText() {
        return tagText;
    }

    public boolean isMall() {
        return mall;
    }

    public void setMall(boolean mall) {
        this.mall = mall;
    }
}
