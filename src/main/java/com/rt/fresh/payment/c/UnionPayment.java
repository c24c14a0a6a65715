/*
 * Starts a UnionPay payment and reports its outcome through the three PaymentCallback methods.
 * Each callback sets the shared flags and then posts the base finish message. Missing union_pay
 * data, or an exception from the SDK call, goes straight to onFallback, so notifyResult always
 * ends in either an SDK launch or a finish message.
 */
package com.rt.fresh.payment.c;

import android.app.Activity;

import com.rt.fresh.payment.bean.PaymentDataInfo;
import com.rt.fresh.payment.factory.PaymentTask2;
import com.unionpay.UPPayAssistEx;

/**
 * @说明: 银联
 */
public class UnionPayment extends PaymentTask2 implements PaymentTask2.PaymentCallback {

    public UnionPayment(PaymentListener listener) {
        super(listener);
    }

    @Override
    public void notifyResult() {
        Activity activity = (Activity) get(ACTIVITY);
        PaymentDataInfo dataInfo = (PaymentDataInfo) get(PAYMENT_DATA_INFO);

        try {
            // Both the data object and its union_pay block must be present. Otherwise there is
            // nothing to pass as PAYID and MODE.
            if (dataInfo != null && dataInfo.union_pay != null) {
                UPPayAssistEx.startPay(
                        activity, null, null, dataInfo.union_pay.PAYID,
                        dataInfo.union_pay.MODE);

            } else {
                onFallback();
            }
        } catch (Exception e) {
            onFallback();
        }
    }

    @Override
    public void onSuccess() {
        setPaySuccess(true);
        super.notifyResult();
    }

    @Override
    public void onFallback() {
        setPaySuccess(false);
        super.notifyResult();
    }

    @Override
    public void onCancel() {
        // The cancel flag is set before the finish is posted, so the listener can tell a cancel
        // apart from a failure.
        setCancelled(true);
        setPaySuccess(false);
        super.notifyResult();
    }
}
