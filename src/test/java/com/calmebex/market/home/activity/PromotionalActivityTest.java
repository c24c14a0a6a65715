/*
 * Tests of the campaign page against a scripted shop server. The page asks for the campaign's
 * goods with its id and a page index, then fills a two-column grid. That grid starts with a header
 * row built from the campaign's name and description. The grid is measured and laid out by hand,
 * so it builds its child views. Tapping a product's cart button sends a cart request, and the
 * answer's item count becomes the badge. When paging fails, the same page index is asked for again
 * on the next idle scroll.
 */
package com.calmebex.market.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.TestShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PromotionalActivityTest {

    // the older parser reads the whole envelope, elapsedTime included, as the server sends it
    private static final String CAMPAIGN = "{\"errorCode\":0,\"errorDesc\":\"\",\"elapsedTime\":\"1\",\"body\":{\"total\":1,\"picUrlBase\":\"\","
            + "\"camp_main\":[{\"camp_seq\":\"c7\",\"camp_name\":\"Milk week\",\"html_descr\":\"3 off 30\"}],"
            + "\"MerchandiseList\":[{\"sm_seq\":\"M1\",\"sm_name\":\"Milk\",\"sm_price\":\"12.5\"},"
            + "{\"sm_seq\":\"M2\",\"sm_name\":\"Yogurt\",\"sm_price\":\"8\"}]}}";

    /**
     * A new server for each test, stopped after it.
     */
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
    public void aCampaignsGoodsAreShownAndOneGoesIntoTheCart() {
        server.answer("merchandiseCamplist", CAMPAIGN);
        Activity activity = Robolectric.buildActivity(PromotionalActivity.class,
                new Intent().putExtra("campSeq", "c7")).setup().get();
        server.waitFor("merchandiseCamplist", 1);
        String sent = server.calls("merchandiseCamplist").get(0);
        // The first request names the campaign and asks for page 1.
        assertTrue(sent, sent.contains("\"campSeq\":\"c7\"") && sent.contains("\"pageIndex\":1"));
        GridView grid = (GridView) activity.findViewById(R.id.merchandise_list);
        // Laying the grid out at 1080 by 1920 makes it create its children, so the header cell can
        // be read.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // The header cell joins its texts with " | "; the campaign name and description come from
        // camp_main.
        assertEquals("Milk week | 3 off 30 | ", TestShopServer.texts(grid.getChildAt(0)));
        // the header row takes the first two cells of the two-column grid
        View first = grid.getAdapter().getView(2, null, grid);
        assertEquals("Milk | ¥12.5 | ", TestShopServer.texts(first));

        // The cart answer reports 3 items, which the badge must show once the product is added.
        server.answer("adminshopcart", "{\"errorCode\":0,\"errorDesc\":\"\",\"elapsedTime\":\"1\",\"body\":{\"total_items\":3}}");
        first.findViewById(R.id.iv_cart).performClick();
        server.waitFor("adminshopcart", 1);
        // The cart request must carry the product id of the first product, M1.
        assertTrue(server.calls("adminshopcart").get(0), server.calls("adminshopcart").get(0).contains("M1"));
        TextView badge = (TextView) activity.findViewById(R.id.good_list_shopping_cart_num);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
    }

    @Test
    public void aNextPageThatFailedIsAskedForAgain() {
        // A total of 2 tells the page a second page exists, so an idle scroll asks for it.
        server.answer("merchandiseCamplist", CAMPAIGN.replace("\"total\":1", "\"total\":2"));
        PromotionalActivity activity = Robolectric.buildActivity(PromotionalActivity.class,
                new Intent().putExtra("campSeq", "c7")).setup().get();
        server.waitFor("merchandiseCamplist", 1);
        GridView grid = (GridView) activity.findViewById(R.id.merchandise_list);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);

        // The second page request will fail with a nonzero error code.
        server.answer("merchandiseCamplist", "{\"errorCode\":1,\"errorDesc\":\"busy\",\"elapsedTime\":\"1\",\"body\":{}}");
        activity.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        server.waitFor("merchandiseCamplist", 2);
        // The second request asks for page 2.
        assertTrue(server.calls("merchandiseCamplist").get(1).contains("\"pageIndex\":2"));

        activity.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        server.waitFor("merchandiseCamplist", 3);
        // After the failure the page index has not moved on, so the next idle scroll asks for page
        // 2 again, making three requests in all.
        assertEquals(3, server.calls("merchandiseCamplist").size());
        assertTrue(server.calls("merchandiseCamplist").get(2).contains("\"pageIndex\":2"));
    }
}
