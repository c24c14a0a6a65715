/*
 * Default PaymentCreator that builds each payment type directly from the listener. It holds no
 * state, so one shared instance serves all callers.
 */
package com.rt.fresh.payment.factory;

import com.rt.fresh.payment.a.AlipayPayment;
import com.rt.fresh.payment.b.CashcardPayment;
import com.rt.fresh.payment.c.UnionPayment;
import com.rt.fresh.payment.wechatpay.WechatPayment;

public class PaymentFactory implements PaymentCreator {
    /**
     * Created eagerly when the class loads; PaymentRouter reads it through getInstance.
     */
    private static final PaymentCreator INSTANCE = new PaymentFactory();

    public static PaymentCreator getInstance() {
        return INSTANCE;
    }

    @Override
    public AlipayPayment createAlipay(PaymentTask2.PaymentListener listener) {
        // Each call returns a new task with an empty cache. PaymentRouter fills that cache
        // afterwards.
        return new AlipayPayment(listener);
    }

    @Override
    public WechatPayment createWechat(PaymentTask2.PaymentListener listener) {
        return new WechatPayment(listener);
    }

    @Override
    public UnionPayment createUnion(PaymentTask2.PaymentListener listener) {
        return new UnionPayment(listener);
    }

    @Override
    public CashcardPayment createCashcard(PaymentTask2.PaymentListener listener) {
        return new CashcardPayment(listener);
    }
}
