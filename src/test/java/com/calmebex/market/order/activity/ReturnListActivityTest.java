/*
 * Tests the return list and return detail pages against the test server. The first test opens
 * ReturnListActivity for one order, checks its page-1 request, lays out the list and taps a row.
 * It then builds ReturnDetailActivity from the intent that tap started and checks both the detail
 * request and the refund shown. The second test gives an error reply and checks the toast and the
 * empty-state view.
 */
package com.calmebex.market.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calmebex.market.R;
import com.calmebex.market.TestShopServer;
import com.calmebex.market.ViewFinder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReturnListActivityTest {

    private TestShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestShopServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void returnsOfTheOrderAreListedAndATapShowsTheRefund() {
        // A single page holding one return, R77; the reply is set before the activity sends its
        // request.
        server.answer("orderGetorderlist", "{\"totalPageCount\":1,\"orderList\":[{\"orderId\":\"201612140001\",\"returnId\":\"R77\","
                + "\"totalReturn\":\"12.00\",\"rsStatus\":\"Refunded\",\"returnTime\":\"2016-12-15\"}]}");
        // as the order detail opens it for one order
        Activity list = Robolectric.buildActivity(ReturnListActivity.class,
                new Intent().putExtra(ReturnListActivity.ORDER_ID_KEY, "201612140001")).setup().get();
        server.waitFor("orderGetorderlist", 1);
        String asked = server.calls("orderGetorderlist").get(0);
        // The first list request asks for page 1 for the order id passed as ORDER_ID_KEY.
        assertTrue(asked, asked.contains("\"orderId\":\"201612140001\"") && asked.contains("\"pageIndex\":1"));
        // Rows exist only once the refreshable list inside the pull-to-refresh wrapper has been
        // laid out.
        View rows = ViewFinder.laidOut(((PullToRefreshBase) list.findViewById(R.id.lv_view)).getRefreshableView());
        assertTrue(TestShopServer.texts(rows), TestShopServer.texts(rows).contains("R77") && TestShopServer.texts(rows).contains("Refunded"));

        // Tapping the row's container starts the detail page, and the shadow records that intent.
        rows.findViewById(R.id.ll_container).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ReturnDetailActivity.class.getName(), next.getComponent().getClassName());

        // the detail asks the refund of this return and shows where it goes and for which goods
        server.answer("orderGetreturndetail", "{\"orderId\":\"201612140001\",\"returnDetailList\":[{\"returnId\":\"R77\","
                + "\"totalReturn\":\"12.00\",\"returnTo\":\"Bank card\",\"mList\":[{\"itname\":\"Apple box\",\"qty\":2,\"total_return\":\"12.00\"}]}]}");
        // The detail page is built from the recorded intent, so the returnId it sends must have
        // travelled in the extras.
        Activity detail = Robolectric.buildActivity(ReturnDetailActivity.class, next).setup().get();
        server.waitFor("orderGetreturndetail", 1);
        String sent = server.calls("orderGetreturndetail").get(0);
        assertTrue(sent, sent.contains("\"orderId\":\"201612140001\"") && sent.contains("\"returnId\":\"R77\""));
        String shown = TestShopServer.texts(ViewFinder.laidOut(detail.findViewById(R.id.return_item_container)));
        // The refund total is expected right after the escaped character in front of 12.00, with
        // the refund destination and goods name in the same text.
        assertTrue(shown, shown.contains("\uffe512.00") && shown.contains("Bank card") && shown.contains("Apple box"));
    }

    @Test
    public void aFailedListShowsTheReasonAndTheEmptyPage() {
        // A reply with errorCode 1 and an empty body; errorDesc holds the text the page should
        // show.
        server.answer("orderGetorderlist", "{\"errorCode\":1,\"errorDesc\":\"Try later\",\"body\":{}}");
        // Built without any extras, so no order id is passed.
        Activity list = Robolectric.buildActivity(ReturnListActivity.class).setup().get();
        server.waitFor("orderGetorderlist", 1);
        assertEquals("Try later", ShadowToast.getTextOfLatestToast());
        // On failure the no-data layout is visible while the list itself is gone.
        assertEquals(View.VISIBLE, list.findViewById(R.id.layout_no_data).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.lv_view).getVisibility());
    }
}
