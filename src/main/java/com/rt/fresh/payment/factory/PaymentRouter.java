/*
 * Turns a numeric payment type into a ready payment task. It picks the concrete class by
 * PaymentCode, fills the task cache from the caller's map, and then calls init. The cache must be
 * filled before init because WechatPayment.init reads the Activity from that cache.
 */
package com.rt.fresh.payment.factory;

import java.util.Map;

public class PaymentRouter {

    private static PaymentRouter instance;

    /**
     * Shared, stateless creator used for every route.
     */
    private static final PaymentCreator factory = PaymentFactory.getInstance();

    /**
     * Lazy double-checked singleton, private because callers only use the static create.
     */
    private static PaymentRouter getInstance() {
        if (instance == null) {
            synchronized (PaymentRouter.class) {
                if (instance == null) {
                    instance = new PaymentRouter();

                }
            }
        }
        return instance;
    }

    public static PaymentTask2 create(int paymentTypeId, Map<String, Object> data, PaymentTask2.PaymentListener listener) {
        // The order is create, then attach, then init. init runs last so subclasses see
        // PAYMENT_CODE, ACTIVITY and the rest of the data.
        return getInstance().createPayment(paymentTypeId, data, listener).init();
    }

    private PaymentTask2 createPayment(int paymentTypeId, Map<String, Object> data,
                                       PaymentTask2.PaymentListener listener) {
        PaymentCode paymentCode = PaymentCode.fromValue(paymentTypeId);

        PaymentTask2 payment = null;

        switch (paymentCode) {

            case PAY_CODE_ALI:
                payment = factory.createAlipay(listener);
                break;
            case PAY_CODE_WECHAT:
                payment = factory.createWechat(listener);
                break;
            case PAY_CODE_UNION:
                payment = factory.createUnion(listener);
                break;
            // UNKNOWN lands here too. For example, type 0 and type 14 both produce a
            // CashcardPayment.
            default:
                payment = factory.createCashcard(listener);
                break;
        }

        return attach(payment, paymentCode, data);
    }

    /**
     * 向支付管理器的数据缓存中添加数据
     */
    private PaymentTask2 attach(PaymentTask2 task, PaymentCode paymentCode, Map<String, Object> data) {
        if (task != null) {
            // The payment code is written first, so a data entry keyed "payment_code" would
            // replace it.
            task.put(PaymentTask2.PAYMENT_CODE, paymentCode);
            // A null map attaches only the payment code.
            if (data != null) {
                for (Map.Entry<String, Object> entry : data.entrySet()) {
                    task.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return task;
    }

}
