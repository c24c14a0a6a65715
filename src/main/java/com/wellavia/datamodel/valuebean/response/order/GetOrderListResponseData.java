/*
 * Order-list response wrapper typed as OrderList, with updateData overridden to do nothing.
 */
package com.wellavia.datamodel.valuebean.response.order;

import com.calmebex.market.common.bean.newbean.OrderList;
import com.wellavia.datamodel.valuebean.response.ResponseData;

public class GetOrderListResponseData extends ResponseData<OrderList> {
    public OrderList getOrderList() {
        return body;
    }

    /**
     * There is no super call, so the ResponseData updateData logic is skipped for order-list
     * responses.
     */
    @Override
    protected void updateData() {

    }
}
