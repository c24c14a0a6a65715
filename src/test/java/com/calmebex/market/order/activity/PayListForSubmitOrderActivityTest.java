/*
 * Tests that the submit-order pay list asks for a shop card password before it places an order.
 * The test loads a checkout to be paid online, presses its pay button, and reuses the recorded
 * intent. That intent is pointed at PayListForSubmitOrderActivity and gets a checked
 * ShopCardStatus added. After Alipay is picked and the navigation bar's right action is pressed,
 * no adminorder request may be sent until the password dialog is confirmed.
 */
package com.calmebex.market.order.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.market.R;
import com.calmebex.market.TestShopServer;
import com.calmebex.market.ViewFinder;
import com.calmebex.market.order.adapter.submitorder.row.SubmitOrderCouponCardRow;
import com.calmebex.market.view.FNNavigationBar;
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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PayListForModifyOrderActivityTest.ViewToast.class)
public class PayListForSubmitOrderActivityTest {

    private TestShopServer server;
    private ActivityController<SubmitOrderActivity> controller;

    @Before
    public void setUp() throws Exception {
        Fresco.initialize(RuntimeEnvironment.getApplication());
        server = TestShopServer.start();
    }

    @After
    public void tearDown() {
        // controller holds the checkout, so tearDown can take it through pause, stop and destroy
        // after the test.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void withTheShopCardCheckedItsPasswordIsAskedAndGoesWithTheOrder() {
        // the checkout's submit data, as the checkout hands it to a pay list
        server.answer("adminshopcart", SubmitOrderActivityTest.CHECKOUT.replace("\"is_pay\":0", "\"is_pay\":1"));
        controller = Robolectric.buildActivity(SubmitOrderActivity.class,
                new Intent().putExtra("is_seperate", 0).putExtra("isOverseas", 0)).setup();
        SubmitOrderActivity checkout = controller.get();
        server.waitFor("adminshopcart", 1);
        checkout.findViewById(R.id.pay).performClick();
        // The checkout's pay button starts a pay page for a result; only that page's intent is
        // kept.
        Intent started = shadowOf(checkout).getNextStartedActivityForResult().intent;
        SubmitOrderCouponCardRow.ShopCardStatus card = new SubmitOrderCouponCardRow.ShopCardStatus();
        card.setChecked(true);
        // setClass changes the target while keeping every extra the checkout put in the intent,
        // and the checked card status is added on top.
        started.setClass(RuntimeEnvironment.getApplication(), PayListForSubmitOrderActivity.class)
                .putExtra("shop_card_status", card);

        server.answer("getpaymentlist", PayListForSubmitChooseActivityTest.PAYMENTS);
        PayListForSubmitOrderActivity pay = Robolectric.buildActivity(PayListForSubmitOrderActivity.class, started).setup().get();
        server.waitFor("getpaymentlist", 1);
        ListView payments = ViewFinder.laidOut((ListView) pay.findViewById(R.id.pay_listview));
        int pos = 0;
        while (!TestShopServer.texts(payments.getChildAt(pos)).contains("Alipay")) {
            pos++;
        }
        payments.performItemClick(payments.getChildAt(pos), pos, payments.getItemIdAtPosition(pos));

        ((FNNavigationBar) pay.findViewById(R.id.fn_navigation)).getTvRightDefault().performClick();
        // With the card checked, pressing the right action must open the password dialog rather
        // than place the order.
        assertTrue("nothing is ordered before the password", server.calls("adminorder").isEmpty());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The password is typed into the dialog's input field, and the order reply is set before
        // the positive button is pressed.
        dialog.getInputEditText().setText("135790");
        server.answer("adminorder", "{\"orderId\":\"201612140009\"}");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming the dialog sends the order, so a single adminorder call is awaited.
        server.waitFor("adminorder", 1);
        String order = server.calls("adminorder").get(0);
        assertTrue(order, order.contains("\"pay_pwd\":\"135790\"") && order.contains("\"pay_code\":11") && order.contains("\"from_type\":\"23\""));
    }
}
