/*
 * These tests run AlipayMode.pay2 with runAsync overridden to run its work at once on the test
 * thread, so after one idle of the main looper the outcome can be read. RecordingListener keeps
 * the mode passed to each onPaymentStart call. With payment data and an activity in place, the
 * payment ends unpaid and cancelled. With neither, it ends unpaid and not cancelled. In both cases
 * the listener gets exactly one start call.
 */
package com.calmebex.payment.alipay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.calmebex.payment.handler.PaymentMode;
import com.calmebex.payment.weixinpay.AsyncWeiXinTask;
import com.wellavia.datamodel.valuebean.bean.PaymentDataInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AlipayModeTest {

    /** Records which payment modes the listener was told had finished. */
    private static class RecordingListener implements PaymentMode.PaymentModeListener {
        /**
         * Each onPaymentStart call adds its mode here; the other callbacks record nothing.
         */
        final List<PaymentMode> finished = new ArrayList<PaymentMode>();

        @Override public void onPaymentStart(PaymentMode mode, Map<String, Object> cache) { finished.add(mode); }
        @Override public void onPaymentResult(PaymentMode mode, AsyncWeiXinTask.Result result) { }
        @Override public void onPaymentCancel(PaymentMode mode, Map<String, Object> cache) { }
        @Override public void onPaymentError(PaymentMode mode, Map<String, Object> cache, String message) { }
        @Override public void onPaymentFinished(PaymentMode mode) { }
        @Override public void startPayment(Activity activity, String url, int requestCode) { }
        @Override public void startPaymentForResult(Activity activity, String url, int requestCode) { }
        /**
         * Returns an empty string for any href.
         */
        @Override public String resolveUrl(String href) { return ""; }
        @Override public void showLoadingDialog(Activity activity, boolean b) { }
    }

    @Test
    public void alipayAnswerOfTheStandInIsReportedAsCancelledAndUnpaid() {
        RecordingListener listener = new RecordingListener();
        // Running the work inline means pay2 has done its work before the looper is idled.
        AlipayMode mode = new AlipayMode(listener) {
            @Override
            protected void runAsync(Runnable r) {
                r.run();
            }
        };
        PaymentDataInfo data = new PaymentDataInfo();
        // The payment data carries a non-empty paydata string under KEY_PAYMENT_DATA_INFO.
        data.setPaydata("order=1");
        mode.put(PaymentMode.KEY_PAYMENT_DATA_INFO, data);
        // A real built activity goes under KEY_ACTIVITY.
        mode.put(PaymentMode.KEY_ACTIVITY, Robolectric.buildActivity(Activity.class).setup().get());

        mode.pay2();
        // Runs anything posted to the main looper, so listener calls made from there land before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(mode.isSuccess());
        assertTrue(mode.isCancelled());
        assertTrue(listener.finished.size() == 1);
        // The single recorded call is for this very mode object.
        assertSame(mode, listener.finished.get(0));
    }

    @Test
    public void missingPaymentDataEndsThePaymentUnpaid() {
        RecordingListener listener = new RecordingListener();
        AlipayMode mode = new AlipayMode(listener) {
            @Override
            protected void runAsync(Runnable r) {
                r.run();
            }
        };

        // No payment data and no activity were put before paying.
        mode.pay2();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(mode.isSuccess());
        // Unlike the test above, the payment is not reported as cancelled.
        assertFalse(mode.isCancelled());
        // The listener still gets exactly one start call.
        assertTrue(listener.finished.size() == 1);
    }
}
