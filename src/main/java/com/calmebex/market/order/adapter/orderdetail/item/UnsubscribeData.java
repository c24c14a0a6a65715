package com.calmebex.market.order.adapter.orderdetail.item;

import com.calmebex.market.order.adapter.orderdetail.OrderDetailAdapter;
import com.calmebex.market.order.callback2.OrderActionHandler;

/**
 * Unsubscribe row of the order detail: the link text and the page it opens.
 */
public class UnsubscribeData extends OrderDetailItem {

    private String name;
    private String url;

    public UnsubscribeData(String name, String url, OrderActionHandler actionListener, int position) {
        super(OrderDetailAdapter.Type.UNSUBSCRIBE, actionListener, position);
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
