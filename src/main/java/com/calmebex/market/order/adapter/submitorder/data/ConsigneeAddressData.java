/*
 * A row with no fields of its own; it only tags itself with the CONSIGNEE_ADDRESS adapter type for
 * the list.
 */
package com.calmebex.market.order.adapter.submitorder.data;

import com.calmebex.market.order.adapter.submitorder.SubmitOrderAdapter;

public class ConsigneeAddressData extends SubmitOrderData {

    public ConsigneeAddressData() {
        super(SubmitOrderAdapter.Type.CONSIGNEE_ADDRESS);
    }
}
