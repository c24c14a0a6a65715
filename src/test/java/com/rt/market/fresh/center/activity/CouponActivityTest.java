/*
 * Exercises the coupon screen, which holds one fragment per status tab. Each tab asks
 * voucherGetMyVoucherlist with its own status, and the tab labels show the counts, capped at 99+.
 * A tab with nothing to show displays its placeholder. The second test checks the StatusChecker
 * guard that allows only one next-page load at a time.
 */
package com.rt.market.fresh.center.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.rt.market.fresh.FreshServer;
import com.rt.market.fresh.center.listener.StatusChecker;

import lib.res.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest {

    private FreshServer server;

    @Before
    public void setUp() throws Exception {
        server = new FreshServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eachTabLoadsItsStatusShowsCappedCountsAndAnEmptyTabShowsItsPlaceholder() {
        // One answer serves all three tab requests, so every tab sees the same counts and the same
        // single voucher. expiredCount is deliberately an empty string.
        server.answer("voucherGetMyVoucherlist", "{\"usableCount\":\"120\",\"usedCount\":\"3\",\"expiredCount\":\"\","
                + "\"locDisableList\":[{\"voucherId\":\"v1\",\"discount\":\"5\",\"validTime\":\"2026-12-31\"}]}");
        CouponActivity activity = Robolectric.buildActivity(CouponActivity.class).setup().get();
        // Three requests are expected, one for each tab.
        server.waitFor(3);
        for (String status : new String[] {"0", "1", "2"}) {
            boolean asked = false;
            for (String call : server.seen) {
                // Each seen entry starts with the call name and a space. The trailing space keeps
                // the match from hitting a longer call name with the same prefix; status must be
                // 0, 1 and 2 in turn.
                asked |= call.startsWith("voucherGetMyVoucherlist ") && call.contains("status=" + status);
            }
            assertTrue("status " + status + " " + server.seen, asked);
        }
        // 120 is over 99, so the label shows 99+; the used count of 3 is shown as it is.
        assertEquals("未使用(99+)", ((TextView) activity.findViewById(R.id.rbNotUsed)).getText().toString());
        assertEquals("已使用(3)", ((TextView) activity.findViewById(R.id.rbUsed)).getText().toString());
        // An empty expiredCount leaves the label at its initial text with 0.
        assertEquals("an empty count leaves the tab as it was", "已过期(0)",
                ((TextView) activity.findViewById(R.id.rbEexpired)).getText().toString());

        // the usable tab is empty only when both its lists are; the used tab has no used list
        Fragment usable = activity.getSupportFragmentManager().getFragments().get(0);
        // Fragments come back in tab order: index 0 is the usable tab and index 1 is the used tab.
        Fragment used = activity.getSupportFragmentManager().getFragments().get(1);
        assertEquals(View.VISIBLE, usable.getView().findViewById(R.id.rv_coupon_list).getVisibility());
        // The usable tab shows the list because locDisableList holds one voucher.
        assertTrue(((RecyclerView) usable.getView().findViewById(R.id.rv_coupon_list)).getAdapter().getItemCount() > 0);
        // The used tab gets the same answer, yet it shows the no-data layout and hides its list.
        assertEquals(View.VISIBLE, used.getView().findViewById(R.id.layout_no_data).getVisibility());
        assertEquals(View.GONE, used.getView().findViewById(R.id.rv_coupon_list).getVisibility());
    }

    @Test
    public void aSecondAskForMoreWhileAPageLoadsStartsNoOtherPage() {
        // hasNextpage true means a further page may be asked for.
        server.answer("voucherGetMyVoucherlist", "{\"usableCount\":\"12\",\"hasNextpage\":true,"
                + "\"locDisableList\":[{\"voucherId\":\"v1\",\"discount\":\"5\",\"validTime\":\"2026-12-31\"}]}");
        CouponActivity activity = Robolectric.buildActivity(CouponActivity.class).setup().get();
        // The first fragment is the usable tab, which is also the StatusChecker checked below.
        Fragment first = activity.getSupportFragmentManager().getFragments().get(0);
        // a hidden list binds no footer, so no page is loading when the asks below come
        first.getView().findViewById(R.id.rv_coupon_list).setVisibility(View.GONE);
        server.waitFor(3);
        StatusChecker usable = (StatusChecker) first;
        // The first isReady succeeds and counts as a page now loading. The second call, with
        // nothing finished in between, must return false, so only one next page is requested.
        assertTrue(usable.isReady());
        assertFalse(usable.isReady());
    }
}
