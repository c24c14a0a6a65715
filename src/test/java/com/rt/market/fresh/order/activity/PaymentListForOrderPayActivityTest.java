/*
 * Runs the payment list for an existing order: the screen requests accountPaymentList with the
 * orderId and store_id from its intent. Submit sends accountPay with the order id and the selected
 * pay code. An answer whose auth_url carries only the order then ends in a failed or cancelled
 * toast, a start of the order list for that order, and the screen finishing.
 */
package com.rt.market.fresh.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.rt.market.fresh.FreshServer;

import lib.resource.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentListForOrderPayActivityTest {

    private FreshServer server;

    @Before
    public void setUp() throws Exception {
        server = new FreshServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void payingAnOrderThatThePaymentServiceLeavesUnpaidSaysSoAndShowsTheOrder() {
        server.answer("accountPaymentList", "{\"total_price\":\"12.00\",\"paymentList\":[{\"pay_code\":11,\"name\":\"ali\"}]}");
        // The auth_url holds nothing but the order, so the payment is expected to end unpaid.
        server.answer("accountPay", "{\"auth_url\":\"order=o1\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentListForOrderPayActivity.class)
                .putExtra("store_id", "s1").putExtra("order_id", "o1").putExtra("real_pay", "12.00")
                .putExtra("selected_pay_code", 11);
        PaymentListForOrderPayActivity activity = Robolectric.buildActivity(PaymentListForOrderPayActivity.class, intent).setup().get();
        server.waitFor(1);
        String list = server.call("accountPaymentList");
        assertTrue(list, list.contains("orderId=o1") && list.contains("store_id=s1"));

        activity.findViewById(R.id.tv_submit).performClick();
        server.waitFor(2);
        String pay = server.call("accountPay");
        // If accountPay was never sent, the message lists the calls that were seen.
        assertNotNull(server.seen.toString(), pay);
        assertTrue(pay, pay.contains("o1") && pay.contains("11"));

        String shown = ShadowToast.getTextOfLatestToast();
        // Either message is accepted; the test does not pin down which of the two the unpaid
        // answer leads to.
        assertTrue(shown, activity.getString(R.string.pay_failed).equals(shown) || activity.getString(R.string.pay_cancelled).equals(shown));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("o1", next.getStringExtra("orderId"));
        assertTrue(activity.isFinishing());
    }
}
