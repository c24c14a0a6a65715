/*
 * Robolectric tests for two balance-record screens, each run against a local AccountServer that
 * returns canned JSON per service name. Before every test the server is started and an account is
 * signed in, and after it the server is stopped. Each test queues an answer first, builds the
 * screen from an intent carrying the record's key, and waits for the screen's request. It then
 * checks both the request body and the text shown.
 */
package com.calmebex.market.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.ViewFinder;
import com.calmebex.market.account.AccountServer;
import com.calmebex.market.application.FNApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The balance's records: a card's history (PointHistoryActivity) and one withdrawal (RemainderDetailActivity). */
@RunWith(RobolectricTestRunner.class)
public class BalanceHistoryTest {

    /**
     * A fresh server for each test, shared by setUp, the test and tearDown.
     */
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

    @Test
    public void aCardsHistoryIsAskedForByItsIdAndListed() {
        // The answer is queued before the screen is built because the screen asks during setup();
        // it holds two records, a +50 recharge and a -20 order.
        server.answer("miscGetpointhistory", "{\"errorCode\":0,\"errorDesc\":\"\",\"elapsedTime\":\"1\",\"body\":{\"totalPageCount\":1,\"historyList\":["
                + "{\"desc\":\"recharge\",\"ins_dt\":\"2026-12-01 10:00:00\",\"point\":\"+50\",\"point_sign\":\"+\",\"point_count\":\"50\"},"
                + "{\"desc\":\"order\",\"ins_dt\":\"2026-12-02 11:00:00\",\"point\":\"-20\",\"point_sign\":\"-\",\"point_count\":\"20\"}]}}");
        // as a stored-value card's row starts it
        PointHistoryActivity activity = Robolectric.buildActivity(PointHistoryActivity.class,
                new Intent().putExtra("EXTRA_POINT_TYPE", 2).putExtra("EXTRA_POINT_ID", "card7")).setup().get();
        server.waitFor("miscGetpointhistory");
        String sent = server.sent("miscGetpointhistory");
        // The first page is asked for as pageIndex 1, together with the card id taken from the
        // EXTRA_POINT_ID extra.
        assertTrue(sent, sent.contains("\"pointId\":\"card7\"") && sent.contains("\"pageIndex\":1"));
        ListView list = ViewFinder.laidOut(activity.findViewById(R.id.common_list));
        // Two history entries plus one footer row give 3.
        assertEquals("two records and the footer", 3, list.getAdapter().getCount());
        String shown = com.calmebex.market.TestShopServer.texts(list);
        assertTrue(shown, shown.contains("recharge") && shown.contains("+50") && shown.contains("order"));
    }

    @Test
    public void aWithdrawalShowsItsAmountTimeAndBank() {
        server.answer("queryWithdrawals", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"data\":[{\"btaAccountBank\":\"6789\","
                + "\"insDt\":\"2026-12-03 09:30\",\"btaFinishDt\":\"2026-12-04 09:30\",\"btaPoint\":-12.50,\"btaStatus\":\"1\"}]}}");
        RemainderDetailActivity activity = Robolectric.buildActivity(RemainderDetailActivity.class,
                new Intent().putExtra("btaSeq", "W42")).setup().get();
        server.waitFor("queryWithdrawals");
        assertTrue(server.sent("queryWithdrawals").contains("\"btaSeq\":\"W42\""));
        assertEquals("2026-12-03 09:30", ((TextView) activity.findViewById(R.id.tv_time)).getText().toString());
        String money = ((TextView) activity.findViewById(R.id.tv_money)).getText().toString();
        // Only the digits are checked, so the sign of -12.50 and any currency text around it are
        // left open.
        assertTrue(money, money.contains("12.50"));
        View timeline = ViewFinder.laidOut(activity.findViewById(R.id.list_time));
        String shown = com.calmebex.market.TestShopServer.texts(timeline);
        // The timeline shows the bank value 6789 after the prefix 尾号 and the finish time from
        // btaFinishDt, while tv_time above holds insDt.
        assertTrue(shown, shown.contains("尾号6789") && shown.contains("2026-12-04 09:30"));
    }
}
