/*
 * A row with no fields of its own; it only tags itself with the PAY_TYPE adapter type.
 */
package com.calmebex.market.order.adapter.submitorder.data;

import com.calmebex.market.order.adapter.submitorder.SubmitOrderAdapter;

public class PayTypeData extends SubmitOrderData {

    public PayTypeData() {
        super(SubmitOrderAdapter.Type.PAY_TYPE);
    }

}
