/*
 * Tests the home page's address picker with a signed-in session token and two addresses from
 * FreshServer. Choosing a row must send that address to addressIsDistribution, and the reply
 * decides the outcome. A reply with shop info saves the address and shop in AppSession and closes
 * the page. A reply without it shows a toast and leaves the page open.
 */
package com.rt.market.fresh.address.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.rt.market.fresh.FreshServer;
import com.rt.market.fresh.common.AppSession;

import lib.resource.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeSelectAddressActivityTest {

    private FreshServer server;
    private HomeSelectAddressActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new FreshServer();
        // AppSession is a shared instance, so the token set here is cleared in tearDown so that
        // other tests do not start signed in.
        AppSession.getInstance().setToken("t1");
        server.answer("addressGetAddressList", "{\"addrList\":[{\"addrId\":\"a1\",\"name\":\"Ann\",\"addr\":\"1 Road\"},"
                + "{\"addrId\":\"a2\",\"name\":\"Bob\",\"addr\":\"2 Road\"}]}");
        activity = Robolectric.buildActivity(HomeSelectAddressActivity.class).setup().get();
        server.waitFor(1);
    }

    @After
    public void tearDown() {
        AppSession.getInstance().setToken("");
        server.stop();
    }

    /** The row of the signed-in user's address with the name. */
    private View addressRow(String name) {
        // The list is laid out first so its rows exist as children. Rows are then matched by the
        // text of tv_name; a row without that view is skipped.
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_content);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nameView = (TextView) list.getChildAt(i).findViewById(R.id.tv_name);
            if (nameView != null && name.equals(nameView.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // Failing with the name gives a clear message instead of a null row being clicked.
        throw new AssertionError("no address row " + name);
    }

    @Test
    public void choosingOneOfMyAddressesSetsItAndItsShopForTheHomePage() {
        server.answer("addressIsDistribution", "{\"shopInfo\":{\"shopId\":\"s5\",\"shopName\":\"Fifth\"}}");
        addressRow("Bob").performClick();
        server.waitFor(2);
        assertTrue(server.call("addressIsDistribution").contains("a2"));
        assertTrue(activity.isFinishing());
        assertEquals("a2", AppSession.getInstance().loadAddressId());
        assertEquals("s5", AppSession.getInstance().loadShopInfo().shopId);
    }

    @Test
    public void anAddressNoShopDeliversToIsRefused() {
        // An empty reply has no shopInfo, which the page must treat as no shop delivering to Ann's
        // address.
        server.answer("addressIsDistribution", "{}");
        addressRow("Ann").performClick();
        server.waitFor(2);
        assertFalse(activity.isFinishing());
        assertEquals("当前地址不支持配送", ShadowToast.getTextOfLatestToast());
    }
}
