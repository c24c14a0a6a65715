package com.calmebex.market.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RadioGroup;

import com.calmebex.market.R;
import com.calmebex.market.TestShopServer;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrderListActivityExtTest {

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
    public void opensOnTheAskedTabAndATabTapLoadsItsOrders() {
        server.answer("orderGetorderlist", "{\"totalPageCount\":0,\"orderList\":[]}");
        OrderListActivityExt activity = Robolectric.buildActivity(OrderListActivityExt.class,
                new Intent().putExtra(OrderListActivityExt.EXTRA_INIT_TYPE, OrderListActivityExt.TAB_NEED_PAY)).setup().get();
        // page 0 loads as the pager is set up, then the asked tab's page
        server.waitFor("orderGetorderlist", 2);
        RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.my_order_tab);
        assertEquals(R.id.tab_order_need_pay, tabs.getCheckedRadioButtonId());
        String both = server.calls("orderGetorderlist").toString();
        assertTrue(both, both.contains("\"orderType\":0") && both.contains("\"orderType\":1"));

        activity.findViewById(R.id.tab_order_wait_for_take).performClick();
        server.waitFor("orderGetorderlist", 3);
        String second = server.calls("orderGetorderlist").get(2);
        assertTrue(second, second.contains("\"orderType\":3"));
    }
}
