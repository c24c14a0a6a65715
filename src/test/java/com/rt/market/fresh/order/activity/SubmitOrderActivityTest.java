/*
 * Drives SubmitOrderActivity's checkout against FreshServer. Tests give FreshServer a JSON body
 * for a named call with answer, then read the recorded request with call or the full list with
 * seen. start registers the accountDetails body, builds the activity and waits for that first
 * call. Each test then clicks submit or feeds onActivityResult. It then checks which calls were
 * made, the latest toast, the next started activity or the address bar.
 */
package com.rt.market.fresh.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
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
public class SubmitOrderActivityTest {

    private FreshServer server;

    @Before
    public void setUp() throws Exception {
        server = new FreshServer();
        // Initialized in each test because Robolectric gives every test a new application.
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * consignee is a raw JSON fragment that includes its trailing comma, or "" for no
     * consignee_info. With "" the body starts directly with "amount".
     */
    private SubmitOrderActivity start(String consignee) {
        server.answer("accountDetails", "{" + consignee + "\"amount\":{\"total_pay_amount\":\"12.00\"},"
                + "\"order_pay\":{\"pay_code\":11,\"pay_name\":\"ali\"}}");
        SubmitOrderActivity activity = Robolectric.buildActivity(SubmitOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SubmitOrderActivity.class)).setup().get();
        server.waitFor(1);
        assertNotNull(server.call("accountDetails"));
        return activity;
    }

    @Test
    public void anOrderIsCreatedThenPaidAndAnUnpaidPaymentSaysSoAndShowsTheOrder() {
        // Registered before the activity starts so the answers are ready when submit triggers the
        // create and pay calls. The pay answer carries the order id o9.
        server.answer("accountCreateOrder", "{\"orderId\":\"o9\"}");
        server.answer("accountPay", "{\"auth_url\":\"order=o9\"}");
        SubmitOrderActivity activity = start("\"consignee_info\":{\"addrId\":\"a1\",\"name\":\"Li\"},");

        activity.findViewById(R.id.tv_submit).performClick();
        // Three calls in total: details, create order and pay.
        server.waitFor(3);
        String create = server.call("accountCreateOrder");
        // The create request must carry the addrId a1 and the pay_code 11 taken from the details
        // answer.
        assertTrue(server.seen.toString(), create != null && create.contains("a1") && create.contains("11"));
        String pay = server.call("accountPay");
        assertTrue(server.seen.toString(), pay != null && pay.contains("o9"));

        String shown = ShadowToast.getTextOfLatestToast();
        // Either the pay_failed or the pay_cancelled text is accepted, because the test doesn't
        // pin which one the unfinished payment produces.
        assertTrue(shown, activity.getString(R.string.pay_failed).equals(shown) || activity.getString(R.string.pay_cancelled).equals(shown));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), next.getComponent().getClassName());
        // After the payment the activity opens OrderListActivity for the order id returned by
        // create.
        assertEquals("o9", next.getStringExtra("orderId"));
    }

    @Test
    public void anOrderWithoutAnAddressIsNotSubmitted() {
        // No consignee_info means no address, so submit is refused with submit_new_address_tip.
        // waitFor(1) only confirms the details call, and accountCreateOrder must stay absent.
        SubmitOrderActivity activity = start("");
        activity.findViewById(R.id.tv_submit).performClick();
        server.waitFor(1);
        assertNull(server.call("accountCreateOrder"));
        assertEquals(activity.getString(R.string.submit_new_address_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAddressBarComesBackWhenAnAddressIsChosenAfterAnEmptyOne() {
        // An empty addrId and address_dec make the activity hide the address bar.
        SubmitOrderActivity activity = start("\"consignee_info\":{\"addrId\":\"\",\"address_dec\":\"\"},");
        View bar = activity.findViewById(R.id.tv_flood_address);
        assertEquals(View.GONE, bar.getVisibility());
        // The details answer is replaced before the result arrives, so the reload returns address
        // a1 with "Road 1".
        server.answer("accountDetails", "{\"consignee_info\":{\"addrId\":\"a1\",\"address_dec\":\"Road 1\"},"
                + "\"amount\":{\"total_pay_amount\":\"12.00\"},\"order_pay\":{\"pay_code\":11,\"pay_name\":\"ali\"}}");
        // Request code 3 with RESULT_OK and an addrId extra triggers a second accountDetails call.
        // waitFor(2) waits for it.
        activity.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("addrId", "a1"));
        server.waitFor(2);
        assertEquals("Road 1", ((TextView) bar).getText().toString());
        assertTrue(bar.getVisibility() != View.GONE);
    }
}
