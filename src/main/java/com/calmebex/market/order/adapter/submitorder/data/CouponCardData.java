/*
 * Holds the coupon-card row: an int flag given at construction and read back as a boolean.
 */
package com.calmebex.market.order.adapter.submitorder.data;

import com.torsano.lib.core.app.JsonConverter;
import com.calmebex.market.order.adapter.submitorder.SubmitOrderAdapter;

public class CouponCardData extends SubmitOrderData {
    /**
     * 是否启用
     */
    private int value;

    public CouponCardData(int value) {
        super(SubmitOrderAdapter.Type.COUPON_CARD);
        this.value = value;
    }

    /**
     * Converts the stored int with the shared JsonConverter's parseBoolean, which decides which
     * values count as true.
     */
    public boolean isEnabled() {
        return JsonConverter.getInstance().parseBoolean(value);
    }
}
