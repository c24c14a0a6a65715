/*
 * Checks that AlipayPayment, given no payment data, ends unpaid when notifyResult is called and
 * reports exactly once through onPayResult. runAsync is overridden to run inline and the main
 * looper is then drained, so any work handed to either is done before the count is read.
 */
package com.rt.fresh.payment.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.rt.fresh.payment.factory.PaymentTask2;
import com.rt.fresh.payment.wechatpay.AsyncWechatTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AlipayPaymentTest {

    @Test
    public void failedPaymentRequestWithNoDataEndsThePaymentUnpaid() {
        // A one-element array serves as a counter the anonymous listener can increment, since
        // captured locals must be effectively final.
        final int[] results = new int[1];
        PaymentTask2.PaymentListener listener = new PaymentTask2.PaymentListener() {
            @Override public void onStart(PaymentTask2 who) { }
            @Override public void onWechatResult(PaymentTask2 who, AsyncWechatTask.Result result) { }
            @Override public void onPayResult(PaymentTask2 who, Map<String, Object> cache) { results[0]++; }
            @Override public void onPay(PaymentTask2 who, Map<String, Object> cache, String appId, AsyncWechatTask.Callback callback) { }
            @Override public void setProgress(Activity activity, boolean visible) { }
            @Override public String getMetaData(String key) { return ""; }
        };
        AlipayPayment payment = new AlipayPayment(listener) {
            @Override
            protected void runAsync(Runnable r) {
                r.run();
            }
        };

        // PaymentBaseActivity calls notifyResult with no PAYMENT_DATA_INFO when the request fails.
        payment.notifyResult();
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one onPayResult call is expected: zero means the failure never reached the
        // listener, and two means a duplicate answer.
        assertEquals(1, results[0]);
        assertFalse(payment.isPaySuccess());
    }
}
