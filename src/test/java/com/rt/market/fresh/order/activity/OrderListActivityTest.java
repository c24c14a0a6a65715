/*
 * Checks the order list screen's default tab: on start it requests orderList with type 0 and index
 * 1 and shows the answer's one order in the visible OrderListFragment. A tap on the first row must
 * then open OrderDetailActivity for that order. Fresco is initialized in setUp before the activity
 * is built.
 */
package com.rt.market.fresh.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.rt.market.fresh.FreshServer;
import com.rt.market.fresh.order.coupon.OrderListFragment;

import lib.resource.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

    private FreshServer server;

    @Before
    public void setUp() throws Exception {
        server = new FreshServer();
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theAllTabListsTheOrdersAndAnOrderOpensItsDetail() {
        // One order o2 with one goods item; with header and footer rows this gives the adapter at
        // least three items.
        server.answer("orderList", "{\"index\":1,\"count\":1,\"orders\":[{\"orderId\":\"o2\",\"totalPay\":\"8.00\","
                + "\"statusInfo\":{\"value\":\"unpaid\"},\"goods\":[{\"title\":\"Apple\"}]}]}");
        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        server.waitFor(1);
        String call = server.call("orderList");
        assertTrue(call, call.contains("type=0") && call.contains("index=1"));

        // Several OrderListFragment pages can be attached; the one with getUserVisibleHint true is
        // the shown tab. If none is, all stays null and the view lookup below throws.
        OrderListFragment all = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderListFragment && f.getUserVisibleHint()) {
                all = (OrderListFragment) f;
            }
        }
        RecyclerView list = ((PullToRefreshRecyclerView) all.getView().findViewById(R.id.rv_order_list)).getRefreshableView();
        // Measuring and laying out creates the rows, so getChildAt(0) is the order's first row.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertTrue("header, goods and footer rows", list.getAdapter().getItemCount() >= 3);
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("o2", detail.getStringExtra("orderId"));
    }
}
