/*
 * Tests the withdrawal progress screen. It is opened with a withdrawal's form number in
 * EXTRA_BTA_SEQ, sends that number in its remainderDetail request and fills the time fields from
 * the first progress entry. The completion time is expected only for status 1, and an empty list
 * leaves the operation time unseen.
 */
package com.rt.market.fresh.center.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.rt.market.fresh.FreshServer;

import lib.res.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BalanceDetailActivityTest {

    private FreshServer server;

    @Before
    public void setUp() throws Exception {
        server = new FreshServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Answers with one entry of the given btaStatus, opens the screen for w77 and waits for its
     * single request. Before returning, it checks the fields both statuses share: insDt goes to
     * the operation time and execDt to the request time.
     */
    private BalanceDetailActivity open(int status) {
        server.answer("remainderDetail", "{\"list\":[{\"insDt\":\"2026-12-01\",\"btaPoint\":20,\"btaStatus\":" + status
                + ",\"btaAccountBank\":\"6222\",\"execDt\":\"2026-12-01 10:00\",\"btaFinishDt\":\"2026-12-02 10:00\"}]}");
        // as the balance list opens it for a withdrawal entry (its form number)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BalanceDetailActivity.class)
                .putExtra(BalanceDetailActivity.EXTRA_BTA_SEQ, "w77");
        BalanceDetailActivity activity = Robolectric.buildActivity(BalanceDetailActivity.class, intent).setup().get();
        server.waitFor(1);
        // The request text is the failure message, so a missing w77 shows what was actually sent.
        assertTrue(server.call("remainderDetail"), server.call("remainderDetail").contains("w77"));
        assertEquals("2026-12-01", ((TextView) activity.findViewById(R.id.tv_operation_time)).getText().toString());
        assertEquals("2026-12-01 10:00", ((TextView) activity.findViewById(R.id.tv_request_time)).getText().toString());
        return activity;
    }

    @Test
    public void aFinishedWithdrawalShowsWhenItWasPaidOut() {
        BalanceDetailActivity activity = open(1);
        TextView done = (TextView) activity.findViewById(R.id.tv_complete_time);
        assertEquals(View.VISIBLE, done.getVisibility());
        // For status 1, btaFinishDt is shown as the completion time.
        assertEquals("2026-12-02 10:00", done.getText().toString());
    }

    @Test
    public void anEmptyProgressListLeavesThePageEmpty() {
        server.answer("remainderDetail", "{\"list\":[]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BalanceDetailActivity.class)
                .putExtra(BalanceDetailActivity.EXTRA_BTA_SEQ, "w77");
        BalanceDetailActivity activity = Robolectric.buildActivity(BalanceDetailActivity.class, intent).setup().get();
        server.waitFor(1);
        // isShown is false when the view or any of its ancestors is not visible, so this passes
        // whether the field itself or an enclosing layout is hidden.
        assertFalse(activity.findViewById(R.id.tv_operation_time).isShown());
    }

    @Test
    public void aWithdrawalUnderWayShowsNoPayOutTime() {
        BalanceDetailActivity activity = open(0);
        // Status 0 hides the completion time entirely rather than leaving it blank.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_complete_time).getVisibility());
    }
}
