/*
 * Drives the frequently bought goods page under Robolectric against a FreshServer. The server is
 * given a JSON answer per request name and afterwards returns the request it received under that
 * name. Each test sets the answer before building the activity, because the page's first request
 * goes out while setup() starts it. The test then waits on the server before reading views. The
 * shop saved in setUp is what the first test expects to see as the request's storeCode.
 */
package com.rt.market.fresh.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.rt.market.fresh.FreshServer;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.common.bean.GlobalShopInfo;
import com.rt.market.fresh.detail.activity.DetailActivity;
import com.rt.market.fresh.shopcart.activity.CartActivity;

import lib.res.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FrequentBuyActivityTest {

    /**
     * Created fresh in setUp for each test and stopped in tearDown, so no answers or recorded
     * calls carry over between tests.
     */
    private FreshServer server;

    @Before
    public void setUp() throws Exception {
        server = new FreshServer();
        // Fresco is initialized here, as the application would do it, before the page inflates its
        // views.
        Fresco.initialize(RuntimeEnvironment.getApplication());
        GlobalShopInfo shop = new GlobalShopInfo();
        shop.shopId = "s3";
        // Shop id "s3" is saved as the current shop; the first test checks that it goes out as
        // storeCode=s3.
        AppSession.getInstance().saveShop(shop);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theListShowsTheShopsOftenBoughtGoodsAndOneOpensItsDetail() {
        server.answer("goodsoftenbuy", "{\"goodsList\":[{\"sm_seq\":\"g1\",\"sm_name\":\"Apples\",\"sm_price\":\"9.90\"}]}");
        FrequentBuyActivity activity = Robolectric.buildActivity(FrequentBuyActivity.class).setup().get();
        // Blocks until the server has seen one request, the list load started by setup().
        server.waitFor(1);
        // The assertion message is the whole recorded request, so a failure shows what was
        // actually sent.
        assertTrue(server.call("goodsoftenbuy"), server.call("goodsoftenbuy").contains("storeCode=s3"));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_frequent_buy_list);
        // RecyclerView only creates and attaches rows while it lays out, so it is measured and
        // laid out at 1080x1920 before its children are searched.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View item = null;
        // Keeps the first attached child that holds a title view, skipping any row without one;
        // the loop stops as soon as item is set.
        for (int i = 0; i < list.getChildCount() && item == null; i++) {
            item = list.getChildAt(i).findViewById(R.id.tv_frequent_item_title) != null ? list.getChildAt(i) : null;
        }
        assertEquals("Apples", ((TextView) item.findViewById(R.id.tv_frequent_item_title)).getText().toString());
        item.performClick();
        // The click on the row starts the detail page, and its intent is read back here.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The goods number passed to the detail page is the row's sm_seq value, "g1".
        assertEquals("g1", detail.getStringExtra(DetailActivity.EXTRA_GOODS_NO));
    }

    @Test
    public void nothingBoughtYetShowsTheEmptyPage() {
        server.answer("goodsoftenbuy", "{\"goodsList\":[]}");
        FrequentBuyActivity activity = Robolectric.buildActivity(FrequentBuyActivity.class).setup().get();
        server.waitFor(1);
        // An empty goodsList must make the empty-page container visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_frequent_no_data).getVisibility());
    }

    @Test
    public void theCartStillOpensWhenGoodsComeAfterAnEmptyList() {
        server.answer("goodsoftenbuy", "{\"goodsList\":[]}");
        FrequentBuyActivity activity = Robolectric.buildActivity(FrequentBuyActivity.class).setup().get();
        server.waitFor(1);
        // the user leaves the tab and comes back once something was bought
        server.answer("goodsoftenbuy", "{\"goodsList\":[{\"sm_seq\":\"g1\",\"sm_name\":\"Apples\",\"sm_price\":\"9.90\"}]}");
        // Hiding and then showing the list fragment in frequent_content is what makes the page
        // load again, now with the goods answer set above.
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment list = manager.findFragmentById(R.id.frequent_content);
        manager.beginTransaction().hide(list).commitNow();
        // The call count is taken after the hide and before the show, so waitFor targets exactly
        // the one request that showing the fragment sends.
        int calls = server.seen.size();
        manager.beginTransaction().show(list).commitNow();
        server.waitFor(calls + 1);
        // Once goods arrive, the empty page must be hidden again.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_frequent_no_data).getVisibility());

        // The cart icon must still open the cart page after the list went from empty to filled.
        activity.findViewById(R.id.iv_frequent_cart).performClick();
        Intent cart = shadowOf(activity).getNextStartedActivity();
        assertEquals(CartActivity.class.getName(), cart.getComponent().getClassName());
    }
}
