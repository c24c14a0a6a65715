/*
 * Represents the RETURN_STATE row of the order detail as an integer return state and a return URL,
 * both fixed at construction. The code puts no range on the state and does not check the URL.
 */
package com.calmebex.market.order.adapter.orderdetail.item;

import com.calmebex.market.order.adapter.orderdetail.OrderDetailAdapter;
import com.calmebex.market.order.callback2.OrderActionHandler;

public class ReturnRowData extends OrderDetailItem {

    private int returnState;
    private String returnUrl;

    public ReturnRowData(int returnState, String returnUrl, OrderActionHandler actionListener, int position) {
        super(OrderDetailAdapter.Type.RETURN_STATE, actionListener, position);
        this.returnState = returnState;
        this.returnUrl = returnUrl;
    }

    public int getReturnState() {
        return returnState;
    }

    public String getReturnUrl() {
        return returnUrl;
    }
}
