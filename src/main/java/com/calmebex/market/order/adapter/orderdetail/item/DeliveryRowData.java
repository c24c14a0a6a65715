/*
 * Carries the data for a PACKAGE_HEAD row of the order detail: an order id, a DsList, a virtual
 * flag and a heading text, all set once in the constructor and read back only through getters.
 */
package com.calmebex.market.order.adapter.orderdetail.item;

import com.calmebex.market.common.bean.newbean.DsList;
import com.calmebex.market.order.adapter.orderdetail.OrderDetailAdapter;
import com.calmebex.market.order.callback2.OrderActionHandler;

public class DeliveryRowData extends OrderDetailItem {

    private DsList dsList;
    private String orderId;
    private String headTitle;//配送信息段的标题
    private boolean virtual;

    /**
     * No argument is checked here, so dsList, orderId or headTitle may be null and their getters
     * then return null.
     */
    public DeliveryRowData(String orderId, DsList dsList, boolean virtual, OrderActionHandler actionListener, int position,  String headTitle) {
        super(OrderDetailAdapter.Type.PACKAGE_HEAD, actionListener, position);
        this.orderId = orderId;
        this.dsList = dsList;
        this.virtual = virtual;
        this.headTitle = headTitle;
    }


    public DsList getDsList() {
        return dsList;
    }

    public String getOrderId() {
        return orderId;
    }

    public boolean isVirtual() {
        return virtual;
    }

    public String getHeadTitle() {
        return headTitle;
    }

}
