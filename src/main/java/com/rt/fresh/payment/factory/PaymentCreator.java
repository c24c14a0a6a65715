/*
 * Declares one creation method per concrete payment type, each taking the listener that will
 * receive its result. PaymentRouter calls these through the PaymentFactory singleton.
 */
package com.rt.fresh.payment.factory;

import com.rt.fresh.payment.a.AlipayPayment;
import com.rt.fresh.payment.b.CashcardPayment;
import com.rt.fresh.payment.c.UnionPayment;
import com.rt.fresh.payment.wechatpay.WechatPayment;

public interface PaymentCreator {

    AlipayPayment createAlipay(PaymentTask2.PaymentListener listener);

    WechatPayment createWechat(PaymentTask2.PaymentListener listener);

    UnionPayment createUnion(PaymentTask2.PaymentListener listener);

    CashcardPayment createCashcard(PaymentTask2.PaymentListener listener);

}
