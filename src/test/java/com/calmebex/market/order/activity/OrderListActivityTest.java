package com.calmebex.market.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.calmebex.market.R;
import com.calmebex.market.TestShopServer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

    static final String ORDERS = "{\"totalPageCount\":1,\"orderList\":[{\"orderId\":\"201612140001\",\"ogNo\":\"201612140001\","
            + "\"orderTime\":\"2016-12-14 10:00\",\"totalPay\":\"25.50\",\"goodsCount\":1,\"packageCount\":1,"
            + "\"dsList\":[{\"ds_no\":1,\"status\":2,\"status_name\":\"Waiting for delivery\",\"ds_name\":\"Shop delivery\"}]}]}";

    private TestShopServer server;

    @Before
    public void setUp() throws Exception {
        Fresco.initialize(RuntimeEnvironment.getApplication());
        server = TestShopServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listShowsOrdersAndATapOpensTheOrder() {
        server.answer("orderGetorderlist", ORDERS);
        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        server.waitFor("orderGetorderlist", 1);
        assertTrue(server.calls("orderGetorderlist").get(0).contains("\"pageIndex\":1"));
        layout(activity.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();
        layout(activity.getWindow().getDecorView());
        ViewGroup list = (ViewGroup) ((PullToRefreshBase) activity.findViewById(R.id.order_list)).getRefreshableView();
        layout(list);
        assertTrue(TestShopServer.texts(list), TestShopServer.texts(list).contains("Waiting for delivery"));

        View row = list.findViewById(R.id.convertView);
        row.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("201612140001", detail.getStringExtra("orderId"));
        assertEquals("1", detail.getStringExtra("dsNo"));
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 3000);
    }
}
