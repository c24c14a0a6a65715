/*
 * Tests the pay list used to choose a channel from checkout. The first test runs the full round
 * trip. SubmitOrderActivity loads the cart from adminshopcart, and its pay-type row starts
 * PayListForSubmitChooseActivity for a result with request code 2. The choice page is built from
 * that same intent, and picking UnionPay finishes it with RESULT_OK. Handing that result back
 * makes the checkout show the channel and price the cart again. The second test builds the choice
 * page directly and covers a channel with an alert that must be answered in a dialog.
 */
package com.calmebex.market.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.market.R;
import com.calmebex.market.TestShopServer;
import com.calmebex.market.ViewFinder;
import com.calmebex.market.order.bean.SubmitOrderPayment;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PayListForSubmitChooseActivityTest {

    /** The checkout of SubmitOrderActivityTest, to be paid online with a free choice of channel. */
    static final String CHECKOUT = SubmitOrderActivityTest.CHECKOUT.replace("\"is_pay\":0",
            "\"is_pay\":1,\"open_modules\":{\"open_pay_type\":1}");
    /**
     * Two available channels, Alipay with code 11 and UnionPay with code 23. The submit-order and
     * submit-pay tests reuse this reply.
     */
    static final String PAYMENTS = "{\"total_price\":\"25.50\",\"PaymentList\":["
            + "{\"name\":\"Alipay\",\"pay_code\":11,\"mobilePay\":1,\"isAvailable\":1},"
            + "{\"name\":\"UnionPay\",\"pay_code\":23,\"mobilePay\":1,\"isAvailable\":1}]}";

    private TestShopServer server;
    private ActivityController<SubmitOrderActivity> controller;

    @Before
    public void setUp() throws Exception {
        Fresco.initialize(RuntimeEnvironment.getApplication());
        server = TestShopServer.start();
    }

    @After
    public void tearDown() {
        // Only the first test sets controller, and each test runs on a new instance, so in the
        // second test it is null and no checkout is torn down.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void theChosenChannelGoesBackToTheCheckoutWhichPricesWithIt() {
        server.answer("adminshopcart", CHECKOUT);
        controller = Robolectric.buildActivity(SubmitOrderActivity.class,
                new Intent().putExtra("is_seperate", 0).putExtra("isOverseas", 0)).setup();
        SubmitOrderActivity checkout = controller.get();
        server.waitFor("adminshopcart", 1);
        View list = ViewFinder.laidOut(checkout.findViewById(R.id.lvMain));
        // The row must first show the default online-pay label, because the cart reply names no
        // channel yet.
        String online = RuntimeEnvironment.getApplication().getString(R.string.rtfn_pay_type_default);
        assertTrue(TestShopServer.texts(list), TestShopServer.texts(list).contains(online));
        // Tapping the pay-type frame starts the choice page for a result; the shadow records the
        // intent instead of launching it.
        list.findViewById(R.id.pay_type_frm).performClick();
        ShadowActivity.IntentForResult started = shadowOf(checkout).getNextStartedActivityForResult();
        assertEquals(PayListForSubmitChooseActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(2, started.requestCode);

        // the choice page lists the channels for this consignee and has no pay button of its own
        server.answer("getpaymentlist", PAYMENTS);
        // The choice page is built from the recorded intent, so it receives the extras that the
        // checkout set.
        PayListForSubmitChooseActivity choose = Robolectric.buildActivity(PayListForSubmitChooseActivity.class, started.intent).setup().get();
        server.waitFor("getpaymentlist", 1);
        // The address id a1 reaches getpaymentlist only through that intent, since this page was
        // given no other input.
        assertTrue(server.calls("getpaymentlist").get(0).contains("\"addrId\":\"a1\""));
        // The page has no pay button, so picking a row is what ends it.
        assertEquals(View.GONE, choose.findViewById(R.id.pay_now_layout).getVisibility());
        ListView payments = ViewFinder.laidOut((ListView) choose.findViewById(R.id.pay_listview));
        int pos = 0;
        while (!TestShopServer.texts(payments.getChildAt(pos)).contains("UnionPay")) {
            pos++;
        }
        payments.performItemClick(payments.getChildAt(pos), pos, payments.getItemIdAtPosition(pos));
        // UnionPay has no alert here, so a single tap finishes the page with RESULT_OK at once.
        assertTrue(choose.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        Intent result = shadowOf(choose).getResultIntent();

        // back on the checkout: it shows the channel at once and prices again with it
        server.answer("adminshopcart", CHECKOUT.replace("\"is_pay\":1", "\"is_pay\":1,\"pay_code\":23,\"pay_name\":\"UnionPay\""));
        // receiveResult hands the result back as if the choice page had returned; passing the
        // started intent lets it match request code 2.
        shadowOf(checkout).receiveResult(started.intent, Activity.RESULT_OK, result);
        // The label is checked before the second cart reply is awaited, so it must come from the
        // returned result itself.
        assertEquals("UnionPay", ((TextView) list.findViewById(R.id.pay_type)).getText().toString());
        // A count of 2 covers the load during setup plus the price request sent after the result.
        server.waitFor("adminshopcart", 2);
        String reprice = server.calls("adminshopcart").get(1);
        assertTrue(reprice, reprice.contains("\"pay_code\":23") && reprice.contains("\"isDiscountOperation\":\"0\""));
    }

    @Test
    public void aChannelWithAWarningAsksFirstAndNotChangingKeepsTheEarlierOne() {
        // An alert text is added to the UnionPay entry only, by inserting it right after that
        // entry's pay_code.
        server.answer("getpaymentlist", PAYMENTS.replace("\"pay_code\":23,", "\"pay_code\":23,\"alert\":\"Coupons do not apply\","));
        // paymentCode 11 marks Alipay as the channel chosen earlier, and hide is set to true.
        PayListForSubmitChooseActivity choose = Robolectric.buildActivity(PayListForSubmitChooseActivity.class,
                new Intent().putExtra("paymentCode", 11).putExtra("hide", true)).setup().get();
        server.waitFor("getpaymentlist", 1);
        ListView payments = ViewFinder.laidOut((ListView) choose.findViewById(R.id.pay_listview));
        int pos = 0;
        while (!TestShopServer.texts(payments.getChildAt(pos)).contains("UnionPay")) {
            pos++;
        }
        payments.performItemClick(payments.getChildAt(pos), pos, payments.getItemIdAtPosition(pos));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Picking the channel that has an alert opens a MaterialDialog with that text, and the
        // page stays open until the dialog is answered.
        assertEquals("Coupons do not apply", dialog.getContentView().getText().toString());
        assertFalse(choose.isFinishing());

        // The positive button finishes the page, yet the Payment extra in the result is still
        // Alipay, the channel given as paymentCode 11.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(choose.isFinishing());
        SubmitOrderPayment kept = (SubmitOrderPayment) shadowOf(choose).getResultIntent().getSerializableExtra("Payment");
        assertEquals("Alipay", kept.getName());
    }
}
