/*
 * Checks three things on the order list screen. It opens on the tab named in its intent and loads
 * each tab's orders with that tab's orderType. The pay text on a listed order asks the server for
 * that order's detail. An orderId extra opens the order detail once, and not again when the
 * activity is recreated.
 */
package com.calmebex.market.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.TestShopServer;
import com.calmebex.market.ViewFinder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OrderListActivityExtTest {

    private TestShopServer server;

    @Before
    public void setUp() throws Exception {
        // Fresco is set up before any activity is built, so the images in the views the activity
        // inflates can use it.
        Fresco.initialize(RuntimeEnvironment.getApplication());
        server = TestShopServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void opensOnTheAskedTabAndATabTapLoadsItsOrders() {
        // An empty page answers every list request in the first test.
        server.answer("orderGetorderlist", "{\"totalPageCount\":0,\"orderList\":[]}");
        OrderListActivityExt activity = Robolectric.buildActivity(OrderListActivityExt.class,
                new Intent().putExtra(OrderListActivityExt.EXTRA_INIT_TYPE, OrderListActivityExt.TAB_NEED_PAY)).setup().get();
        // page 0 loads as the pager is set up, then the asked tab's page
        server.waitFor("orderGetorderlist", 2);
        RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.my_order_tab);
        // The tab named in the intent must be the checked radio button.
        assertEquals(R.id.tab_order_need_pay, tabs.getCheckedRadioButtonId());
        String both = server.calls("orderGetorderlist").toString();
        assertTrue(both, both.contains("\"orderType\":0") && both.contains("\"orderType\":1"));

        // Tapping the wait-for-take tab sends a third request, with orderType 3.
        activity.findViewById(R.id.tab_order_wait_for_take).performClick();
        server.waitFor("orderGetorderlist", 3);
        // Index 2 is the third call, the one made by the tap.
        String second = server.calls("orderGetorderlist").get(2);
        assertTrue(second, second.contains("\"orderType\":3"));
    }

    @Test
    public void payingAnOrderOfTheListAsksTheServerForIt() {
        // One order that can be paid, for 25.50, with a single sub-order in status 1.
        String orders = "{\"totalPageCount\":1,\"orderList\":[{\"orderId\":\"201612140001\",\"ogNo\":\"201612140001\",\"totalPay\":\"25.50\","
                + "\"goodsCount\":1,\"packageCount\":1,\"payBar\":{\"can_pay\":1,\"bottom_pay_bar1\":\"25.50\"},"
                + "\"dsList\":[{\"ds_no\":1,\"status\":1,\"status_name\":\"Waiting for payment\"}]}]}";
        // The same answer is queued twice, so a second load of the list also gets the order.
        server.answer("orderGetorderlist", orders);
        server.answer("orderGetorderlist", orders);
        OrderListActivityExt activity = Robolectric.buildActivity(OrderListActivityExt.class).setup().get();
        server.waitFor("orderGetorderlist", 1);
        // The list inside the pull-to-refresh wrapper is laid out so that its rows exist as child
        // views.
        View list = ViewFinder.laidOut(((PullToRefreshBase) activity.findViewById(R.id.order_list)).getRefreshableView());
        // Clicks the first TextView whose text equals the given label.
        ViewFinder.find(list, TextView.class, "去支付").performClick();
        server.waitFor("orderGetorderdetail", 1);
        // Paying first asks for the order's detail by its id.
        assertTrue(server.seen.toString(), server.calls("orderGetorderdetail").toString().contains("201612140001"));
    }

    @Test
    public void theAskedOrderOpensOnceAndNotAgainWhenTheListIsRecreated() {
        ActivityController<OrderListActivityExt> list = Robolectric.buildActivity(OrderListActivityExt.class,
                new Intent().putExtra("orderId", "201612140001")).setup();
        // With an orderId extra, the list starts OrderDetailActivity as soon as it is created.
        Intent detail = shadowOf(list.get()).getNextStartedActivity();
        assertTrue(detail.getComponent().getClassName().endsWith("OrderDetailActivity"));
        // After a recreate, no further activity is started, so the detail opens only once.
        list.recreate();
        assertNull(shadowOf(list.get()).getNextStartedActivity());
    }
}
