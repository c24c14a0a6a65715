/*
 * Tests the balance screen against the test server. The remainderList answer fills a header row
 * with the usable amount, formatted to two decimal places. The header's withdraw button asks
 * checkActivation before opening the withdrawal URL in the web page. An answer carrying error code
 * 3006 instead hides the list and shows the amount on the empty page.
 */
package com.rt.market.fresh.center.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.rt.market.fresh.FreshServer;
import com.rt.market.fresh.common.activity.FMWebActivity;

import lib.res.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BalanceActivityTest {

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
    public void theBalanceListsEntriesAndAnActivatedAccountOpensTheWithdrawalPage() {
        server.answer("remainderList", "{\"usableBalance\":12.5,\"withdrawalUrl\":\"http://localhost/w\",\"next\":2,\"end\":1,"
                + "\"list\":[{\"insDt\":\"2026-12-01\",\"bdPoint\":3,\"bdOrderType\":\"refund\",\"bdType\":1,\"bdFormNo\":\"n1\"}]}");
        server.answer("checkActivation", "{\"code\":0}");
        BalanceActivity activity = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        server.waitFor(1);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_balance);
        assertEquals(View.VISIBLE, list.getVisibility());
        // A measure spec of 0 is UNSPECIFIED with size 0. The layout pass then gives the list its
        // bounds, so it creates its rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Child 0 is the header row, which holds the amount and the withdraw button.
        View header = list.getChildAt(0);
        // The usableBalance of 12.5 is shown as ¥12.50.
        assertEquals("¥12.50", ((TextView) header.findViewById(R.id.tv_ba_account)).getText().toString());

        header.findViewById(R.id.btn_ba_withdraw).performClick();
        // The count is cumulative: the list request plus the activation check make two.
        server.waitFor(2);
        assertNotNull(server.call("checkActivation"));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(FMWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://localhost/w", web.getStringExtra("URL"));
    }

    @Test
    public void anEmptyBalanceAnswerShowsTheEmptyPageWithTheUsableAmount() {
        // Here the full envelope is sent, with error code 3006 and a body whose usableBalance of
        // 0.5 is expected to show as ¥0.50.
        server.answerRaw("remainderList", "{\"errorCode\":3006,\"errorDesc\":\"none\",\"body\":{\"usableBalance\":0.5}}");
        BalanceActivity activity = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        server.waitFor(1);
        assertEquals(View.GONE, activity.findViewById(R.id.rv_balance).getVisibility());
        assertEquals("¥0.50", ((TextView) activity.findViewById(R.id.tv_bnd_account)).getText().toString());
    }
}
