/*
 * A row with no fields of its own; it only tags itself with the FINAL_PAY_PHONE adapter type.
 */
package com.calmebex.market.order.adapter.submitorder.data;

import com.calmebex.market.order.adapter.submitorder.SubmitOrderAdapter;

public class FinalPayPhoneData extends SubmitOrderData {

    public FinalPayPhoneData() {
        super(SubmitOrderAdapter.Type.FINAL_PAY_PHONE);
    }

}
