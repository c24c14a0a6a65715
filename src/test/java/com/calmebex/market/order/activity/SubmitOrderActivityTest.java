/*
 * Robolectric tests of the checkout page against a TestShopServer stub. Each build asks
 * adminshopcart with action 7 for the checkout. The tests then check the total and the list, or
 * open optional parts (vvip, balance, delivery time, identity check) by splicing extra fields into
 * the base answer. Paying with nothing due sends adminorder and starts the success page. The built
 * controller is kept in a field so tearDown can close the page whether or not a test built it.
 */
package com.calmebex.market.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.TestShopServer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.wheelview.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SubmitOrderActivityTest {

    /**
     * The base checkout: nothing paid online (is_pay 0), one consignee "a1", and one package
     * holding a single item, with total 25.50.
     */
    static final String CHECKOUT = "{\"is_pay\":0,\"consignee\":{\"addrId\":\"a1\",\"name\":\"Li Lei\",\"cellPhone\":\"13812345678\","
            + "\"addr\":\"Road 1\",\"province\":\"P\",\"city\":\"C\",\"area\":\"A\",\"zip\":\"410000\"},\"amount\":{\"total_price\":\"25.50\",\"goods_total\":\"25.50\"},"
            + "\"package_list\":[{\"package_info\":{\"package_goods_count\":\"1\",\"ds_name\":\"Shop delivery\"},"
            + "\"shopcart_list\":[{\"main\":{\"sm_name\":\"Apple box\",\"qty\":1,\"sm_price\":\"25.50\",\"sm_pic\":\"p\"}}]}]}";

    private TestShopServer server;
    /** Closed after the test: the page watches the shared cart model, which outlives the test. */
    private ActivityController<SubmitOrderActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Fresco is set up before any page is built in a test, so the list's image views have an
        // image pipeline.
        Fresco.initialize(RuntimeEnvironment.getApplication());
        server = TestShopServer.start();
    }

    @After
    public void tearDown() {
        // The controller is null when a test fails before building the page. Otherwise pause, stop
        // and destroy end the page so it stops watching the shared cart model.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void checkoutShowsAddressAndTotalAndSubmitSendsTheOrder() {
        // Queued before setup(), which sends adminshopcart while the page is created.
        server.answer("adminshopcart", CHECKOUT);
        controller = Robolectric.buildActivity(SubmitOrderActivity.class,
                new Intent().putExtra("is_seperate", 0).putExtra("isOverseas", 0)).setup();
        SubmitOrderActivity activity = controller.get();
        server.waitFor("adminshopcart", 1);
        assertTrue(server.calls("adminshopcart").get(0).contains("\"action\":7"));
        // the bottom bar's total (the coupon rows in the list carry views named price too)
        View bar = (View) activity.findViewById(R.id.pay).getParent();
        // "¥25.50" comes from total_price in the answer.
        assertEquals("¥25.50", ((TextView) bar.findViewById(R.id.price)).getText().toString());
        View list = activity.findViewById(R.id.lvMain);
        // An unmeasured list has no rows; a 480 by 3000 layout makes the adapter create them so
        // their texts can be read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 3000);
        assertTrue(TestShopServer.texts(list), TestShopServer.texts(list).contains("Li Lei"));

        // nothing to pay online: the order goes out with the consignee and is shown as placed
        server.answer("adminorder", "{\"orderId\":\"201612140001\"}");
        activity.findViewById(R.id.pay).performClick();
        server.waitFor("adminorder", 1);
        String order = server.calls("adminorder").get(0);
        // The order request carries action 1, the address id "a1", osType 1 and the consignee
        // object.
        assertTrue(order, order.contains("\"action\":1") && order.contains("\"addrId\":\"a1\"")
                && order.contains("\"osType\":1") && order.contains("\"consignee\":{"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdminOrderSuccessActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aVvipCheckoutWithoutOpenModulesStillShowsTheOrder() {
        // Each variant is made by inserting fields right after is_pay at the start of the answer.
        // The check is only that the consignee's name still shows.
        assertTrue(shownFor(CHECKOUT.replace("{\"is_pay\":0,", "{\"is_pay\":0,\"is_vvip\":1,")).contains("Li Lei"));
    }

    @Test
    public void aCheckoutWithTheBalanceOpenButNoUsableBalanceStillShowsTheOrder() {
        assertTrue(shownFor(CHECKOUT.replace("{\"is_pay\":0,", "{\"is_pay\":0,\"open_modules\":{\"open_account_balance\":1},")).contains("Li Lei"));
    }

    @Test
    public void aDeliveryTimeTheServerGaveNoPayDeadlineForCanBePicked() {
        // open_package shows the package part. The package's wh_seq "w1" ties it to the w1 entry
        // of set_time_map, and support_set_time 1 makes it pickable. The entry's
        // pay_time_deadline_map is empty.
        shownFor(CHECKOUT.replace("{\"is_pay\":0,", "{\"is_pay\":0,\"open_modules\":{\"open_package\":1},"
                + "\"set_time_map\":{\"w1\":[{\"day\":\"Mon\",\"date\":\"12-15\",\"times\":[\"9-12\"],\"pay_time_deadline_map\":{}}]},")
                .replace("\"ds_name\"", "\"wh_seq\":\"w1\",\"support_set_time\":1,\"ds_name\""));
        // The logistics row opens the date picker as a popup window, found as the latest one the
        // application shows.
        controller.get().findViewById(R.id.llLogistics).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((WheelView) picker.getContentView().findViewById(R.id.wheelSelectDate)).setCurrentItem(1); // Mon, after 不指定时间
        // Idling the main looper runs the work the wheel change posted before the confirm button
        // is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        picker.getContentView().findViewById(R.id.btnSelectLogistics).performClick();
        // Confirming a day with no pay deadline still closes the picker.
        assertFalse(picker.isShowing());
    }

    @Test
    public void aChineseNameConfirmedForTheIdentityCheckStaysInItsField() {
        shownFor(CHECKOUT.replace("{\"is_pay\":0,", "{\"is_pay\":0,\"open_modules\":{\"open_identity\":1},"));
        View list = controller.get().findViewById(R.id.lvMain);
        TextView name = (TextView) list.findViewById(R.id.et_name);
        name.setText("李雷");
        ((TextView) list.findViewById(R.id.et_identity)).setText("110101199001011234");
        CheckBox confirm = (CheckBox) list.findViewById(R.id.cb_confirm);
        // The box receives an ACTION_UP event before it is checked, as a user's tap would.
        // Checking it sends userinfoBindidentitycard, which the test waits for before reading the
        // name back.
        confirm.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        confirm.setChecked(true);
        server.waitFor("userinfoBindidentitycard", 1);
        assertEquals("李雷", name.getText().toString());
    }

    /**
     * Builds the checkout for a given answer and returns every text in the laid-out list. The
     * controller is kept so tearDown closes the page.
     */
    private String shownFor(String answer) {
        server.answer("adminshopcart", answer);
        controller = Robolectric.buildActivity(SubmitOrderActivity.class,
                new Intent().putExtra("is_seperate", 0).putExtra("isOverseas", 0)).setup();
        server.waitFor("adminshopcart", 1);
        View list = controller.get().findViewById(R.id.lvMain);
        list.measure(0, 0);
        list.layout(0, 0, 480, 3000);
        return TestShopServer.texts(list);
    }
}
