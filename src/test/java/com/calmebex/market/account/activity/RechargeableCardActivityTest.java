/*
 * Drives RechargeableCardActivity under Robolectric against a local AccountServer while an account
 * is signed in. Each test registers a reply for one named call and starts the activity through one
 * of its static launchers from a plain host activity. It then takes the started Intent from the
 * host's shadow and builds the real activity with it, so the extras the launcher puts in are what
 * gets exercised. Finally it waits for the call and checks the request body, the shown texts or
 * whether the activity is finishing.
 */
package com.calmebex.market.account.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calmebex.market.R;
import com.calmebex.market.TestShopServer;
import com.calmebex.market.ViewFinder;
import com.calmebex.market.account.AccountServer;
import com.calmebex.market.application.FNApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Phone top-up (RechargeableCardActivity.launchCallCost, from an order's "top up again"): the cards for the number. */
@RunWith(RobolectricTestRunner.class)
public class RechargeableCardActivityTest {

    private AccountServer server;

    /**
     * Each test gets a fresh server and a signed-in account, both in place before any activity is
     * built.
     */
    @Before
    public void setUp() throws Exception {
        server = new AccountServer().start();
        FNApplication.getInstance().getAccountInfo().loginByCredentials("13812345678", "abc123", "t9", "g1", true);
    }

    @After
    public void tearDown() {
        // Stops the server that this test's setUp started, so no test sees answers registered by
        // another.
        server.stop();
    }

    @Test
    public void theCardsForTheNumberAreAskedForAndShown() {
        // Two cards, with defaultSelected on the first; the screen check only looks for the area
        // text, the tips and the 50 of a card.
        server.answer("rechargeQuery", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"moblie\":\"13912345678\",\"moblieArea\":\"Shanghai Mobile\","
                + "\"tips\":\"Arrives in 10 minutes\",\"defaultSelected\":\"K50\",\"list\":[{\"skuId\":\"K50\",\"goodsName\":\"50 yuan\",\"mallPrice\":\"49.80\",\"facePrice\":\"50\"},"
                + "{\"skuId\":\"K100\",\"goodsName\":\"100 yuan\",\"mallPrice\":\"99.50\",\"facePrice\":\"100\"}]}}");
        Activity order = Robolectric.buildActivity(Activity.class).setup().get();
        RechargeableCardActivity.launchCallCost(order, "13912345678");
        Intent intent = shadowOf(order).getNextStartedActivity();
        RechargeableCardActivity activity = Robolectric.buildActivity(RechargeableCardActivity.class, intent).setup().get();
        // The request body and the views are read only after the activity has issued
        // rechargeQuery.
        server.waitFor("rechargeQuery");
        String sent = server.sent("rechargeQuery");
        // The number goes out under the key mobile. String.valueOf keeps the failure message
        // readable when nothing was sent.
        assertTrue(String.valueOf(sent), sent != null && sent.contains("\"mobile\":\"13912345678\""));
        String shown = TestShopServer.texts(ViewFinder.laidOut(activity.getWindow().getDecorView()));
        assertTrue(shown, shown.contains("Shanghai Mobile") && shown.contains("Arrives in 10 minutes") && shown.contains("50"));
    }

    @Test
    public void anOrderWithoutPaymentsOpensWithoutItsCountdown() {
        // Only the payment list is answered, with no payments and a pay bar limit, and that must
        // not make the order page close.
        server.answer("getvirtualpaymentlist", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"PaymentList\":[],"
                + "\"payBar\":{\"pay_limit\":600000,\"pay_limit_content\":\"Time left\"}}}");
        Activity order = Robolectric.buildActivity(Activity.class).setup().get();
        RechargeableCardActivity.launchOrderPay(order, "R1001", "49.80", 0);
        Intent intent = shadowOf(order).getNextStartedActivity();
        RechargeableCardActivity activity = Robolectric.buildActivity(RechargeableCardActivity.class, intent).setup().get();
        server.waitFor("getvirtualpaymentlist");
        // isFinishing staying false is the whole check: an order with an empty payment list still
        // opens.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aNumberWithoutServiceCannotBePaidFor() {
        // noServiceTips is set while a card is still listed, so the pay button is expected to be
        // off even though there is a card to pick.
        server.answer("rechargeQuery", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"moblie\":\"13912345678\",\"noServiceTips\":\"No service for this number\","
                + "\"defaultSelected\":\"K50\",\"list\":[{\"skuId\":\"K50\",\"goodsName\":\"50 yuan\",\"mallPrice\":\"49.80\",\"facePrice\":\"50\"}]}}");
        Activity order = Robolectric.buildActivity(Activity.class).setup().get();
        RechargeableCardActivity.launchCallCost(order, "13912345678");
        Intent intent = shadowOf(order).getNextStartedActivity();
        RechargeableCardActivity activity = Robolectric.buildActivity(RechargeableCardActivity.class, intent).setup().get();
        server.waitFor("rechargeQuery");
        assertFalse(activity.findViewById(R.id.tv_pay_now1).isEnabled());
    }
}
