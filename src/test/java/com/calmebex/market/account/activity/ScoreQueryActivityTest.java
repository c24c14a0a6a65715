/*
 * Opens ScoreQueryActivity against a local AccountServer with a signed-in account and answers
 * pointGetpoint with totals and two point entries. It then checks that the request asks for the
 * first page, that the totals reach their text views and that the list holds the entries. findList
 * digs the ListView out of whatever view score_list names, so the test works whether that id is
 * the list itself or a layout holding it.
 */
package com.calmebex.market.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
public class ScoreQueryActivityTest {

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
    public void thePointsOfTheAnswerAreShownWithTheirEntries() {
        server.answer("pointGetpoint", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"allScore\":\"320\",\"waitScore\":\"10\","
                + "\"expireScore\":\"5\",\"year\":\"2026\",\"total_page\":1,\"pointList\":["
                + "{\"descr\":\"order\",\"time\":\"2026-12-01\",\"score\":\"+20\",\"score_type\":1},"
                + "{\"descr\":\"gift\",\"time\":\"2026-12-02\",\"score\":\"-5\",\"score_type\":2}]}}");
        ScoreQueryActivity activity = Robolectric.buildActivity(ScoreQueryActivity.class).setup().get();
        server.waitFor("pointGetpoint");

        // The first request must be for pageIndex 1; the sent body doubles as the failure message.
        assertTrue(server.sent("pointGetpoint"), server.sent("pointGetpoint").contains("\"pageIndex\":1"));
        // allScore must match exactly, while waitScore is only checked with contains, which leaves
        // room for text around the number.
        assertEquals("320", ((TextView) activity.findViewById(R.id.tv_score_all_num)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.tv_score_wait)).getText().toString().contains("10"));
        android.widget.ListView list = findList(activity.findViewById(R.id.score_list));
        // A floor of two rows rather than an exact count, leaving room for rows the adapter adds
        // beyond the two entries.
        assertTrue("rows: " + list.getAdapter().getCount(), list.getAdapter().getCount() >= 2);
    }

    /**
     * Depth-first search. It returns view itself when that is a ListView, otherwise the first
     * ListView among a ViewGroup's children in child order. It returns null when there is none, or
     * when view is null, because instanceof is false for null.
     */
    private static android.widget.ListView findList(android.view.View view) {
        if (view instanceof android.widget.ListView) {
            return (android.widget.ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // The recursion goes as deep as the view tree, and the first match ends the whole
                // search.
                android.widget.ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
