/*
 * Card payment that overrides nothing, so notifyResult posts the base finish message directly.
 */
package com.rt.fresh.payment.b;

import com.rt.fresh.payment.factory.PaymentTask2;

/**
 * @说明: 储值卡
 */
public class CashcardPayment extends PaymentTask2 {

    public CashcardPayment(PaymentListener listener) {
        super(listener);
    }
}
