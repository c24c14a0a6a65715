/*
 * Tests the voucher picker that checkout opens for a result. setUp gives a canned list of two
 * usable vouchers, opens the screen for store s1 with nothing chosen, and checks the list request
 * and the available tab. voucherCheck() lays out the window so the rows exist, then returns a
 * row's check box. use() taps the use button and returns the vouchers handed back. The tests cover
 * ticking a voucher, the server refusing the choice, and paging to the unavailable tab.
 */
package com.rt.market.fresh.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.rt.market.fresh.FreshServer;

import java.util.ArrayList;
import java.util.Arrays;

import lib.resource.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CouponSelectionActivityTest {

    private FreshServer server;
    /**
     * Created fresh in setUp for each test, so every test starts with an unticked list.
     */
    private CouponSelectionActivity activity;

    /** As checkout opens it: the vouchers chosen so far and the shop, for a result. */
    @Before
    public void setUp() throws Exception {
        // The answer lists v1 then v2, so row 0 is v1 and row 1 is v2.
        server = new FreshServer();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        server.answer("accountGetVoucherList", "{\"ableUseCount\":\"2\",\"disableUseCount\":\"0\",\"ableUse\":["
                + "{\"voucherId\":\"v1\",\"voucherType\":\"1\",\"discount\":\"5\"},"
                + "{\"voucherId\":\"v2\",\"voucherType\":\"1\",\"discount\":\"8\"}],\"disableUse\":[]}");
        // An empty chosen list and store s1, as checkout would pass them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponSelectionActivity.class)
                .putExtra(CouponSelectionActivity.SELECTED_VOUCHER, new ArrayList<String>())
                .putExtra(CouponSelectionActivity.STORE_ID, "s1");
        activity = Robolectric.buildActivity(CouponSelectionActivity.class, intent).setup().get();
        // The list request is the first call, so every later wait counts from 1.
        server.waitFor(1);
        // The store from the intent is sent as storeCode.
        assertTrue(server.call("accountGetVoucherList").contains("storeCode=s1"));
        // The available tab's label carries ableUseCount, 2.
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_available)).getText().toString().contains("2"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The whole window is laid out first and then the list, so its rows exist before getChildAt is
     * used.
     */
    private View voucherCheck(int position) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_coupon_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position).findViewById(R.id.cb_select);
    }

    /**
     * Taps use and requires the screen to finish with RESULT_OK, then returns the vouchers in the
     * result.
     */
    private ArrayList<String> use() {
        activity.findViewById(R.id.tv_coupon_use).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getStringArrayListExtra(CouponSelectionActivity.SELECTED_VOUCHER);
    }

    @Test
    public void aTickedVoucherIsCheckedWithTheServerAndHandedBackToCheckout() {
        // Row 1 is v2.
        voucherCheck(1).performClick();
        // 2 means the list load plus the select check that the tick sends.
        server.waitFor(2);
        String call = server.call("accountVoucherSelect");
        // The check names the store and the ticked voucher.
        assertTrue(call, call.contains("storeCode=s1") && call.contains("v2"));
        // With no answer set for the select call, the ticked voucher v2 is handed back.
        assertEquals(Arrays.asList("v2"), use());
    }

    @Test
    public void whenTheServerRefusesTheChoiceItsOwnVoucherIsHandedBack() {
        // The answer carries errDesc and names v1 as the voucher to keep.
        server.answer("accountVoucherSelect", "{\"errDesc\":\"not with this order\",\"voucher\":\"v1\"}");
        voucherCheck(1).performClick();
        server.waitFor(2);
        // The refused tick of v2 is dropped, and the server's v1 is handed back instead.
        assertEquals(Arrays.asList("v1"), use());
    }

    @Test
    public void swipingToTheUnavailablePageChecksItsTab() {
        ((ViewPager) activity.findViewById(R.id.vp_coupon_list)).setCurrentItem(1);
        // Paging to page 1 by code must check the unavailable tab and uncheck the available one.
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_unavailable)).isChecked());
        assertFalse(((RadioButton) activity.findViewById(R.id.rb_available)).isChecked());
    }
}
