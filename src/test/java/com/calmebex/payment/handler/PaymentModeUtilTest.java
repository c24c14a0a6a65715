/*
 * Exercises PaymentModeUtil.createMode, which turns a pay code and an order map into a PaymentMode
 * subclass, and the way each mode answers through its PaymentModeListener. A recording listener
 * stands in for the pay screen. It counts onPaymentStart calls, and the tests read that count as
 * the one answer reaching the screen. Tests that end a payment drain the main looper before
 * asserting, so any answer posted there has arrived. The last test covers buildPayParams.
 */
package com.calmebex.payment.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.calmebex.payment.alipay.AlipayMode;
import com.calmebex.payment.baiduwallet.BaiduWalletMode;
import com.calmebex.payment.bestpay.BestPayMode;
import com.calmebex.payment.constant.PaymentCode;
import com.calmebex.payment.defaultpay.DefaultPayMode;
import com.calmebex.payment.huabei.HuabeiMode;
import com.calmebex.payment.unionpay.UnionPayMode;
import com.calmebex.payment.weixinpay.AsyncWeiXinTask;
import com.calmebex.payment.weixinpay.WeixinPayMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PaymentModeUtilTest {

    /** Records the modes whose answer reached the screen. */
    private static class AnswerListener implements PaymentMode.PaymentModeListener {
        /**
         * Entries follow callback order; the tests read only the size and the first element, so a
         * mode that answered twice would show up as two entries.
         */
        final List<PaymentMode> answered = new ArrayList<PaymentMode>();

        /**
         * Only this callback is recorded; the tests expect it once for a failed payment, a
         * cancelled one and a server refusal alike.
         */
        @Override public void onPaymentStart(PaymentMode mode, Map<String, Object> cache) { answered.add(mode); }
        @Override public void onPaymentResult(PaymentMode mode, AsyncWeiXinTask.Result result) { }
        @Override public void onPaymentCancel(PaymentMode mode, Map<String, Object> cache) { }
        @Override public void onPaymentError(PaymentMode mode, Map<String, Object> cache, String message) { }
        @Override public void onPaymentFinished(PaymentMode mode) { }
        @Override public void startPayment(Activity activity, String url, int requestCode) { }
        @Override public void startPaymentForResult(Activity activity, String url, int requestCode) { }
        @Override public String resolveUrl(String href) { return ""; }
        @Override public void showLoadingDialog(Activity activity, boolean b) { }
    }

    @Test
    public void choosingAChannelBuildsItsModeCarryingTheOrder() {
        Map<String, Object> order = new HashMap<String, Object>();
        order.put(PaymentMode.ORDER_ID, "A100");

        // The order map given here can be read back afterwards through mode.get, as the last
        // assertion checks.
        PaymentMode mode = PaymentModeUtil.createMode(PaymentCode.PAY_UNIONPAY.getPayCode(), order, new AnswerListener());

        assertTrue(mode instanceof UnionPayMode);
        assertEquals(PaymentCode.PAY_UNIONPAY, mode.getPaymentCode());
        assertEquals("A100", mode.get(PaymentMode.ORDER_ID));
    }

    @Test
    public void eachPayCodeSelectsItsChannelAndOthersFallBackToTheDefault() {
        AnswerListener listener = new AnswerListener();
        // The pay screen always hands over itself; WeChat binds to it.
        Map<String, Object> screen = new HashMap<String, Object>();
        // A real, set-up Activity is stored under KEY_ACTIVITY; only the two WeixinPayMode cases
        // get this map, while the channels further down get null.
        screen.put(PaymentMode.KEY_ACTIVITY, Robolectric.buildActivity(Activity.class).setup().get());
        assertTrue(PaymentModeUtil.createMode(PaymentCode.PAY_ALIPAY.getPayCode(), screen, listener) instanceof AlipayMode);
        assertTrue(PaymentModeUtil.createMode(PaymentCode.PAY_WEIXINPAY.getPayCode(), screen, listener) instanceof WeixinPayMode);
        assertTrue(PaymentModeUtil.createMode(PaymentCode.PAY_RT_WEIXINPAY.getPayCode(), screen, listener) instanceof WeixinPayMode);
        assertTrue(PaymentModeUtil.createMode(PaymentCode.PAY_BESTPAY.getPayCode(), null, listener) instanceof BestPayMode);
        assertTrue(PaymentModeUtil.createMode(PaymentCode.PAY_BAIDUWALLETPAY.getPayCode(), null, listener) instanceof BaiduWalletMode);
        assertTrue(PaymentModeUtil.createMode(PaymentCode.PAY_ALI_HUA_BEI.getPayCode(), null, listener) instanceof HuabeiMode);
        // Cash on delivery and unknown codes need no channel.
        assertTrue(PaymentModeUtil.createMode(PaymentCode.PAY_HUODAOFUKUAN.getPayCode(), null, listener) instanceof DefaultPayMode);
        // 999 is just an unlisted code, and the mode built for it reports PaymentCode.UNKNOWN.
        PaymentMode unknown = PaymentModeUtil.createMode(999, null, listener);
        assertTrue(unknown instanceof DefaultPayMode);
        assertEquals(PaymentCode.UNKNOWN, unknown.getPaymentCode());
    }

    @Test
    public void aChannelThatCannotPayAnswersUnpaid() {
        AnswerListener listener = new AnswerListener();
        // No payment data from the server: UnionPay gives up without starting its plugin.
        PaymentMode mode = PaymentModeUtil.createMode(PaymentCode.PAY_UNIONPAY.getPayCode(), null, listener);

        // This is submit with a null order map; the mode must still answer exactly once, as
        // neither a success nor a cancel.
        mode.submit();
        // Runs everything queued on the main looper, so an answer posted there is counted before
        // the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(mode.isSuccess());
        assertFalse(mode.isCancelled());
        assertEquals(1, listener.answered.size());
        assertSame(mode, listener.answered.get(0));
    }

    @Test
    public void theBaiduWalletWithoutPaymentDataAnswersUnpaid() {
        AnswerListener listener = new AnswerListener();
        // Built directly rather than through the factory so that runAsync can be overridden;
        // running the Runnable on the calling thread finishes the background step before submit
        // returns.
        BaiduWalletMode mode = new BaiduWalletMode(listener) {
            @Override
            protected void runAsync(Runnable r) {
                r.run();
            }
        };

        mode.submit();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(mode.isSuccess());
        assertEquals(1, listener.answered.size());
    }

    @Test
    public void returningFromAPaymentAppWithoutAnswerCancelsUnpaid() {
        AnswerListener listener = new AnswerListener();
        PaymentMode mode = PaymentModeUtil.createMode(PaymentCode.PAY_BESTPAY.getPayCode(), null, listener);

        // cancel(true) on a mode that never started must count as cancelled, unpaid and marked for
        // retry, with one answer to the listener.
        mode.cancel(true);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(mode.isSuccess());
        assertTrue(mode.isCancelled());
        assertTrue(mode.isNeedsRetry());
        assertEquals(1, listener.answered.size());
    }

    @Test
    public void theServersUnpaidAnswerForABankPageEndsThePaymentUnpaid() {
        AnswerListener listener = new AnswerListener();
        // The mode is created with no order; the cast below holds only because the mode for
        // PAY_ABC_PAY implements PayResultListener.
        PaymentMode mode = PaymentModeUtil.createMode(PaymentCode.PAY_ABC_PAY.getPayCode(), null, listener);

        // The pay screen hands the server's pay_result to the channel as a PayResultListener.
        ((PaymentMode.PayResultListener) mode).onFail();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(mode.isSuccess());
        assertEquals(1, listener.answered.size());
    }

    @Test
    public void payParamsLeaveOutEmptyValuesButKeepThePreSaleType() {
        PaymentMode mode = PaymentModeUtil.createMode(PaymentCode.PAY_ALIPAY.getPayCode(), null, new AnswerListener());

        // The arguments are pay code 11, order id A100, pre-sale type 2, an empty string, null and
        // 30.00. The empty string and null leave no pay_pwd or account_balance_used key, and 30.00
        // is stored as card_used.
        Map<String, Object> params = mode.buildPayParams(11, "A100", 2, "", null, "30.00");

        assertEquals("A100", params.get("orderId"));
        assertEquals(11, params.get("pay_code"));
        // The pre-sale type is stored as the Integer 2, not as a string, so it equals the boxed
        // int here, just as pay_code equals 11.
        assertEquals(2, params.get("pre_sale_type"));
        assertEquals("30.00", params.get("card_used"));
        assertFalse(params.containsKey("pay_pwd"));
        assertFalse(params.containsKey("account_balance_used"));
    }
}
