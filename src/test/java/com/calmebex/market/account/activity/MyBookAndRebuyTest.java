/*
 * Drives MyBookActivity and RebuyActivity against a local AccountServer, with a member signed in
 * and the RebuyList singleton cleared around each test. Each test queues a canned JSON answer
 * before building the activity, because setup sends the list request. It then waits for that
 * request and checks that it asked for page 1. Finally it lays out the list and searches the texts
 * it shows. An empty booking list shows the no-data layout instead of the content.
 */
package com.calmebex.market.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calmebex.market.R;
import com.calmebex.market.TestShopServer;
import com.calmebex.market.ViewFinder;
import com.calmebex.market.account.AccountServer;
import com.calmebex.market.account.model.RebuyList;
import com.calmebex.market.application.FNApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Lists the member reads: the goods booked (MyBookActivity) and the goods bought before (RebuyActivity). */
@RunWith(RobolectricTestRunner.class)
public class MyBookAndRebuyTest {

    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer().start();
        FNApplication.getInstance().getAccountInfo().loginByCredentials("13812345678", "abc123", "t9", "g1", true);
        // RebuyList is a shared singleton, so it is cleared here and again in tearDown to keep one
        // test's goods out of the next.
        RebuyList.oneInstance().clear();
    }

    @After
    public void tearDown() {
        server.stop();
        RebuyList.oneInstance().clear();
    }

    @Test
    public void theBookedGoodsAreAskedForFromPageOneAndListed() {
        // The booking times are in seconds: the sale starts an hour after now (now + 3600) and
        // ends two hours after (now + 7200), so the item is still upcoming.
        long now = System.currentTimeMillis() / 1000;
        // "next":2 with "end":1 describes a single page that holds one listing.
        server.answer("apptListing", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"next\":2,\"end\":1,\"listing\":["
                + "{\"sm_seq\":\"S1\",\"sm_name\":\"Durian\",\"price\":\"88\",\"saleType\":2,\"saleTypeName\":\"Book\","
                + "\"start\":" + (now + 3600) + ",\"end\":" + (now + 7200) + ",\"time\":" + now + "}]}}");
        MyBookActivity activity = Robolectric.buildActivity(MyBookActivity.class).setup().get();
        server.waitFor("apptListing");
        assertTrue(server.sent("apptListing"), server.sent("apptListing").contains("\"page\":1"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.book_list_content).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.book_list_no_data_layout).getVisibility());
        // The RecyclerView is looked up under the book_list view and then laid out, so its rows
        // are bound before TestShopServer.texts reads them.
        RecyclerView list = ViewFinder.find(activity.findViewById(R.id.book_list), RecyclerView.class, null);
        ViewFinder.laidOut(list);
        String shown = TestShopServer.texts(list);
        assertTrue(shown, shown.contains("Durian"));
    }

    @Test
    public void noBookedGoodsShowTheEmptyPage() {
        // An empty "listing" array is the case that should show book_list_no_data_layout.
        server.answer("apptListing", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"next\":1,\"end\":1,\"listing\":[]}}");
        MyBookActivity activity = Robolectric.buildActivity(MyBookActivity.class).setup().get();
        server.waitFor("apptListing");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.book_list_no_data_layout).getVisibility());
    }

    @Test
    public void theGoodsBoughtBeforeAreListedUnderTheirDay() {
        // The rebuy answer groups goods by day: one "time" entry holds two merchandise items, and
        // both names must appear in the list.
        server.answer("rebuyList", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"next\":2,\"end\":true,\"picUrlBase\":\"\","
                + "\"rebuylist\":[{\"time\":\"2026-12-01\",\"merchandise\":[{\"sm_seq\":\"M1\",\"sm_name\":\"Apples\",\"sm_pic\":\"m1.jpg\"},"
                + "{\"sm_seq\":\"M2\",\"sm_name\":\"Pears\",\"sm_pic\":\"m2.jpg\"}]}]}}");
        RebuyActivity activity = Robolectric.buildActivity(RebuyActivity.class).setup().get();
        server.waitFor("rebuyList");
        assertTrue(server.sent("rebuyList"), server.sent("rebuyList").contains("\"page\":1"));
        assertEquals(View.GONE, activity.findViewById(R.id.rebuy_list_no_data_layout).getVisibility());
        // laidOut returns the measured view, so the texts come from the rows it bound.
        View list = ViewFinder.laidOut(activity.findViewById(R.id.rebuy_list));
        String shown = TestShopServer.texts(list);
        assertTrue(shown, shown.contains("Apples") && shown.contains("Pears"));
    }
}
