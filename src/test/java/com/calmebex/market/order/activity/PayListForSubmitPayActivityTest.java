/*
 * Tests the pay list that places a new order. A checkout to be paid online loads from
 * adminshopcart. Pressing its pay button starts PayListForSubmitPayActivity for a result without
 * ordering anything. The test builds that page from the recorded intent, picks Alipay and presses
 * pay, which sends adminorder and then getpaydata with the order id from the adminorder reply. The
 * Alipay result leaves the order unpaid, so the page finishes onto OrderListActivity with a toast
 * that is read from its custom view.
 */
package com.calmebex.market.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.TestShopServer;
import com.calmebex.market.ViewFinder;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PayListForModifyOrderActivityTest.ViewToast.class)
public class PayListForSubmitPayActivityTest {

    private TestShopServer server;
    private ActivityController<SubmitOrderActivity> controller;

    @Before
    public void setUp() throws Exception {
        Fresco.initialize(RuntimeEnvironment.getApplication());
        server = TestShopServer.start();
    }

    @After
    public void tearDown() {
        // controller holds the checkout, so tearDown can take it through pause, stop and destroy.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void submittingWithoutAChannelOpensThePayListWhichPlacesTheOrderAndShowsItUnpaid() {
        // a checkout to be paid online with no channel chosen yet: submitting opens the pay list
        server.answer("adminshopcart", SubmitOrderActivityTest.CHECKOUT.replace("\"is_pay\":0", "\"is_pay\":1"));
        controller = Robolectric.buildActivity(SubmitOrderActivity.class,
                new Intent().putExtra("is_seperate", 0).putExtra("isOverseas", 0)).setup();
        SubmitOrderActivity checkout = controller.get();
        server.waitFor("adminshopcart", 1);
        checkout.findViewById(R.id.pay).performClick();
        // Only the started intent is taken here; the page it names is built by hand further down.
        Intent started = shadowOf(checkout).getNextStartedActivityForResult().intent;
        assertEquals(PayListForSubmitPayActivity.class.getName(), started.getComponent().getClassName());
        assertTrue("nothing is ordered before a channel is chosen", server.calls("adminorder").isEmpty());

        server.answer("getpaymentlist", PayListForSubmitChooseActivityTest.PAYMENTS);
        PayListForSubmitPayActivity pay = Robolectric.buildActivity(PayListForSubmitPayActivity.class, started).setup().get();
        server.waitFor("getpaymentlist", 1);
        ListView payments = ViewFinder.laidOut((ListView) pay.findViewById(R.id.pay_listview));
        int pos = 0;
        while (!TestShopServer.texts(payments.getChildAt(pos)).contains("Alipay")) {
            pos++;
        }
        payments.performItemClick(payments.getChildAt(pos), pos, payments.getItemIdAtPosition(pos));

        // paying places the order with the channel, asks its pay data, and the Alipay stand-in answers unpaid
        server.answer("adminorder", "{\"orderId\":\"201612140009\"}");
        server.answer("getpaydata", "{\"paydata\":\"order-info\"}");
        pay.findViewById(R.id.pay).performClick();
        // Waiting on getpaydata is enough here. The order id it carries, 201612140009, comes only
        // from the adminorder reply, so the order request must already have been answered.
        server.waitFor("getpaydata", 1);
        String order = server.calls("adminorder").get(0);
        // The order carries the picked channel's code 11 together with the address a1 that came in
        // the checkout's intent.
        assertTrue(order, order.contains("\"action\":1") && order.contains("\"pay_code\":11") && order.contains("\"from_type\":\"23\"") && order.contains("\"addrId\":\"a1\""));
        String payData = server.calls("getpaydata").get(0);
        assertTrue(payData, payData.contains("\"orderId\":\"201612140009\"") && payData.contains("\"pay_code\":11"));
        // After the unpaid result the page finishes, and the next activity it started is the order
        // list.
        assertTrue(pay.isFinishing());
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), next.getComponent().getClassName());
        TextView message = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvMessage);
        assertEquals("支付动作已取消。", message.getText().toString());
    }
}
