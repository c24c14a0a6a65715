/*
 * Holds one customer message string as a COMMENT row of the order detail; the action handler and
 * row position go to the shared base class, and the message can be replaced later through its
 * setter.
 */
package com.calmebex.market.order.adapter.orderdetail.item;

import com.calmebex.market.order.adapter.orderdetail.OrderDetailAdapter;
import com.calmebex.market.order.callback2.OrderActionHandler;

public class CustomerMsgRowData extends OrderDetailItem {

    private String customer_msg;

    public CustomerMsgRowData(String customer_msg, OrderActionHandler actionListener, int position) {
        super(OrderDetailAdapter.Type.COMMENT, actionListener, position);
        setCustomer_msg(customer_msg);

    }

    public String getCustomer_msg() {
        return customer_msg;
    }

    public void setCustomer_msg(String customer_msg) {
        this.customer_msg = customer_msg;
    }
}
