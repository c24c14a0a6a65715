/*
 * Robolectric test that opens the browse-history screen against a local AccountServer, with an
 * answer holding one day of two viewed goods. It checks that the request carried the signed-in
 * token and that rows appear instead of the empty view. findList digs the ListView out of whatever
 * view holds the records.
 */
package com.calmebex.market.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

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
public class BrowseFootprintListActivityTest {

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
    public void theBrowsedGoodsOfTheAnswerAreListedByDay() {
        server.answer("browseGetbrowsehistory", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"end\":true,\"historylist\":["
                + "{\"time\":\"2026-12-13\",\"merchandise\":[{\"sm_seq\":\"s1\",\"sm_name\":\"Apples\",\"sm_price\":\"3.5\"},"
                + "{\"sm_seq\":\"s2\",\"sm_name\":\"Pears\",\"sm_price\":\"2\"}]}]}}");
        BrowseFootprintListActivity activity = Robolectric.buildActivity(BrowseFootprintListActivity.class).setup().get();
        server.waitFor("browseGetbrowsehistory");

        // The token t9 is the one given to loginByCredentials in setUp.
        assertTrue(server.sent("browseGetbrowsehistory"), server.sent("browseGetbrowsehistory").contains("\"token\":\"t9\""));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_no_data).getVisibility());
        // records_list may be a wrapper rather than the ListView itself, hence the search.
        ListView list = findList(activity.findViewById(R.id.records_list));
        // the day's header and its two goods, then the footer
        assertTrue("rows: " + list.getAdapter().getCount(), list.getAdapter().getCount() >= 3);
    }

    /**
     * Depth-first search: returns the view itself if it is a ListView, otherwise the first
     * ListView found among its children in child order, or null if there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
