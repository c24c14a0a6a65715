/*
 * Exercises the coupon sheet against a local shop server, with a logged-in account set up before
 * each test and removed after it. The first test opens the sheet the way a caller would, through
 * the static starter. It reads the started intent back from the caller's shadow and builds the
 * sheet from it. It then checks the list request and the title taken from the answer, and that
 * tapping the take button sends the coupon's id and source and swaps the button for the received
 * mark. The second test points the list endpoint at a port with no listener and checks that the
 * loading layout ends up gone.
 */
package com.calmebex.market.common.activity;

import static com.calmebex.market.ViewFinder.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.TestShopServer;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A shop's coupons: the sheet lists the shop's coupons and takes the one tapped, marking it received. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveCouponActivityTest {

    private TestShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestShopServer.start();
        // The sheet is used as a logged-in user. tearDown deletes and resets the same account info
        // so the login does not carry into other tests.
        FNApplication.getInstance().getAccountInfo().loginByCredentials("13812345678", "abc123", "t9", "g1", true);
    }

    @After
    public void tearDown() {
        FNApplication.getInstance().getAccountInfo().delete();
        FNApplication.getInstance().getAccountInfo().reset();
        server.stop();
    }

    @Test
    public void aTappedCouponIsReceivedAndShownAsReceived() {
        server.answer("mallCoupons", "{\"totalPage\":1,\"storeName\":\"鲜果店\",\"couponList\":[{\"amount\":\"10\",\"title\":\"店铺券\","
                + "\"validTime\":\"2026.12.01-2026.12.31\",\"threshold\":\"满99可用\",\"voucherColor\":\"#ff6600\",\"id\":\"VA1\","
                + "\"status\":\"0\",\"source\":\"2\"}]}");
        // Both answers are queued before the sheet opens; the second is only used by the tap
        // further down.
        server.answer("couponGet", "{\"code\":0,\"tips\":\"领取成功\",\"status\":1}");
        // as the favourite shops list opens it
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ReceiveCouponActivity.startMerchant(caller, "MID1", "鲜果");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ReceiveCouponActivity activity = Robolectric.buildActivity(ReceiveCouponActivity.class, intent).setup().get();
        // Waits for exactly one call so its recorded body can be read back below.
        server.waitFor("mallCoupons", 1);
        String asked = server.calls("mallCoupons").get(0);
        // The recorded body is the assertion message, shown if the merchant id or the first page
        // index is missing.
        assertTrue(asked, asked.contains("\"merchantId\":\"MID1\"") && asked.contains("\"index\":1"));
        assertEquals("鲜果店", ((TextView) activity.findViewById(R.id.pkg_title_text)).getText().toString());

        RecyclerView list = laidOut((RecyclerView) activity.findViewById(R.id.rv_coupon));
        assertEquals("满99可用", ((TextView) list.getChildAt(0).findViewById(R.id.tv_threshold)).getText().toString());
        list.getChildAt(0).findViewById(R.id.tv_get_coupon).performClick();
        server.waitFor("couponGet", 1);
        String taken = server.calls("couponGet").get(0);
        assertTrue(taken, taken.contains("\"va_seq\":\"VA1\"") && taken.contains("\"source\":\"2\""));
        // Laid out again so the rebound row reflects the taken state before its views are read.
        laidOut(list);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_get_already).getVisibility());
        // INVISIBLE rather than GONE: the button keeps its space in the row while hidden.
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.tv_get_coupon).getVisibility());
    }

    @Test
    public void aListThatCannotBeFetchedHidesTheLoading() {
        // nothing listens there: the request fails as without network
        FNConstants.ApiConfig.getNetConfig().wirelessAPI.mallCoupons = "http://localhost:1/mallCoupons";
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ReceiveCouponActivity.startMerchant(caller, "MID1", "鲜果");
        ReceiveCouponActivity activity = Robolectric.buildActivity(ReceiveCouponActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        server.waitFor("mallCoupons", 1);   // no call arrives: this runs the main looper while the request fails

        // After the failure the loading layout must be GONE, not left on screen.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_loading).getVisibility());
    }
}
