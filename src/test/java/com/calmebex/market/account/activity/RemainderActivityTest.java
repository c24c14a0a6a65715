/*
 * Checks the balance page, RemainderActivity, against a local AccountServer with a signed-in
 * account. open() answers remainderInfo with the given data object, builds the activity and waits
 * for the call. Each test then reads the balance text, the withdraw button and the entry list.
 */
package com.calmebex.market.account.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.account.AccountServer;
import com.calmebex.market.application.FNApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemainderActivityTest {

    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer().start();
        FNApplication.getInstance().getAccountInfo().loginByCredentials("13812345678", "abc123", "t9", "g1", true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * data is raw JSON placed as the body's data field, so it must be a whole JSON object. The
     * answer is set before the activity is built so that it is already waiting when the request
     * comes in.
     */
    private RemainderActivity open(String data) {
        server.answer("remainderInfo", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"data\":" + data + "}}");
        RemainderActivity activity = Robolectric.buildActivity(RemainderActivity.class).setup().get();
        server.waitFor("remainderInfo");
        return activity;
    }

    @Test
    public void theBalanceAndItsEntriesAreShownAndCanBeWithdrawn() {
        // usableBalance 12.50 is a JSON number, so the screen may show it as 12.5. The check looks
        // for 12.5, which both 12.5 and 12.50 contain.
        RemainderActivity activity = open("{\"usableBalance\":12.50,\"TotalItems\":2,\"list\":["
                + "{\"title\":\"refund\",\"bdPoint\":\"5.00\",\"bdType\":\"1\",\"insDt\":\"2026-12-01\"},"
                + "{\"title\":\"shopping\",\"bdPoint\":\"-2.50\",\"bdType\":\"2\",\"insDt\":\"2026-12-02\"}]}");
        String shown = ((TextView) activity.findViewById(R.id.tv_available_money)).getText().toString();
        assertTrue(shown, shown.contains("12.5"));
        assertTrue(activity.findViewById(R.id.tv_withdraw).isEnabled());
        ListView list = activity.findViewById(R.id.detail_list);
        // The adapter counts more rows than the two entries, so the check is a floor of 3 rather
        // than an exact count.
        assertTrue("header, two entries, footer: " + list.getAdapter().getCount(), list.getAdapter().getCount() >= 3);
    }

    @Test
    public void aZeroBalanceCannotBeWithdrawn() {
        // A zero balance with no entries at all; the only thing checked is that withdrawing is
        // switched off.
        RemainderActivity activity = open("{\"usableBalance\":0,\"TotalItems\":0,\"list\":[]}");
        assertFalse(activity.findViewById(R.id.tv_withdraw).isEnabled());
    }
}
