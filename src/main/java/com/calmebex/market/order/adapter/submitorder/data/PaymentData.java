/*
 * Holds the payment row: two ints fixed at construction, the overseas flag and the payment mode
 * identifier. There are no setters, so a different mode needs a new row.
 */
package com.calmebex.market.order.adapter.submitorder.data;

import com.calmebex.market.order.adapter.submitorder.SubmitOrderAdapter;

public class PaymentData extends SubmitOrderData {

    /**
     * 是否海淘
     */
    private int overseas;

    /**
     * 支付方式标识
     */
    private int paymentMode;

    public PaymentData(int overseas, int paymentMode) {
        super(SubmitOrderAdapter.Type.PAYMENT);
        this.overseas = overseas;
        this.paymentMode = paymentMode;
    }

    public int getOverseas() {
        return overseas;
    }

    public int getPaymentMode() {
        return paymentMode;
    }
}
