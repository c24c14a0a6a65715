/*
 * Tests the address list opened from checkout. Each test opens it with shop s1 in AppSession and
 * in the intent, with a1 as the order's current address. A row click checks delivery through
 * addressIsDistribution. Only a reply naming the same shop s1 returns the address with RESULT_OK,
 * stores its id and closes the list. A reply naming another shop leaves the list open with a
 * dialog, and a long press opens a dialog of choices without sending any check.
 */
package com.rt.market.fresh.address.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rt.market.fresh.FreshServer;
import com.rt.market.fresh.address.bean.AddressInfo;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.common.bean.GlobalShopInfo;

import lib.resource.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SubmitOrderAddressListActivityTest {

    private FreshServer server;

    @Before
    public void setUp() throws Exception {
        server = new FreshServer();
        GlobalShopInfo shop = new GlobalShopInfo();
        shop.shopId = "s1";
        // The current shop is stored in AppSession before any activity starts, for comparison with
        // the shop in the distribution reply.
        AppSession.getInstance().saveShop(shop);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** As checkout opens it: the current shop and the order's address, for a result. */
    private SubmitOrderAddressListActivity openWithTwoAddresses() {
        server.answer("addressGetAddressList", "{\"addrList\":[{\"addrId\":\"a1\",\"name\":\"Ann\",\"addr\":\"1 Road\"},"
                + "{\"addrId\":\"a2\",\"name\":\"Bob\",\"addr\":\"2 Road\"}]}");
        AddressInfo current = new AddressInfo();
        current.addrId = "a1";
        // The extras mimic checkout: shopId scopes the list request, which the check below finds
        // as shopId=s1, and addressInfo carries the order's current address.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitOrderAddressListActivity.class)
                .putExtra("shopId", "s1").putExtra("addressInfo", current);
        SubmitOrderAddressListActivity activity = Robolectric.buildActivity(SubmitOrderAddressListActivity.class, intent).setup().get();
        server.waitFor(1);
        assertTrue(server.call("addressGetAddressList").contains("shopId=s1"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_address_list).getVisibility());
        return activity;
    }

    private static View row(Activity activity, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_address);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }

    @Test
    public void choosingAnAddressTheShopDeliversToHandsItBackToCheckout() {
        SubmitOrderAddressListActivity activity = openWithTwoAddresses();
        server.answer("addressIsDistribution", "{\"shopInfo\":{\"shopId\":\"s1\"}}");
        row(activity, 1).performClick();
        server.waitFor(2);
        assertTrue(server.call("addressIsDistribution").contains("a2"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("a2", shadowOf(activity).getResultIntent().getStringExtra("addrId"));
        assertEquals("a2", AppSession.getInstance().loadAddressId());
    }

    @Test
    public void aLongPressOnARowOffersItsChoicesWithoutChoosingIt() {
        SubmitOrderAddressListActivity activity = openWithTwoAddresses();
        View row = row(activity, 1);
        // The finger is held down for the long-press timeout plus 100 ms of looper time, so the
        // row's long-press callback runs before ACTION_UP arrives. The up event must then not
        // count as a click.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        server.waitFor(2);
        // A null call means no addressIsDistribution request was recorded, so the long press chose
        // nothing.
        assertNull(server.call("addressIsDistribution"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anAddressServedByAnotherShopIsNotHandedBack() {
        SubmitOrderAddressListActivity activity = openWithTwoAddresses();
        // The reply names shop s9 while the session and intent hold s1. The row must not be handed
        // back, and a dialog is shown instead.
        server.answer("addressIsDistribution", "{\"shopInfo\":{\"shopId\":\"s9\"}}");
        row(activity, 1).performClick();
        server.waitFor(2);
        assertFalse(activity.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
    }
}
