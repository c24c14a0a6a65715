/*
 * Tests the goods detail screen against a local FreshServer. Each test first sets the canned
 * answers, then start() opens the screen for goods number 100 and waits for its first request. One
 * test adds the loaded product to the cart and checks the request and the cart badge. The other
 * makes the detail load fail and checks the toast and that adding to the cart sends nothing.
 */
package com.rt.market.fresh.detail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.rt.market.fresh.FreshServer;

import lib.resource.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    private FreshServer server;

    @Before
    public void setUp() throws Exception {
        server = new FreshServer();
        // Fresco has to be initialized before anything uses its pipeline or views, so it is set up
        // before any activity starts.
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Opens the screen with goodsNo 100 and waits for the detail request, so the answers must be
     * registered before this is called.
     */
    private DetailActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("goodsNo", "100");
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        server.waitFor(1);
        return activity;
    }

    @Test
    public void theProductLoadsByItsNumberAndAddingItToTheCartShowsTheCartCount() {
        server.answer("goodsDetail", "{\"productDetail\":{\"goodsNo\":\"100\",\"itName\":\"Apples\",\"sm_price\":\"12.50\",\"buyMax\":6}}");
        server.answer("cartinsert", "{\"total_items\":3}");
        DetailActivity activity = start();
        // The detail request must carry the goods number taken from the intent.
        assertTrue(server.call("goodsDetail"), server.call("goodsDetail").contains("goodsNo=100"));

        activity.findViewById(R.id.tv_detail_add_cart).performClick();
        // The count is cumulative, so 2 means the cart insert after the detail load.
        server.waitFor(2);
        String insert = server.call("cartinsert");
        // The insert names the product by its goods number as sku_id.
        assertTrue(server.seen.toString(), insert != null && insert.contains("\"sku_id\":\"100\""));
        TextView count = (TextView) activity.findViewById(R.id.tv_detail_cart_num);
        assertEquals(View.VISIBLE, count.getVisibility());
        // The badge shows the total_items value from the insert answer, 3.
        assertEquals("3", count.getText().toString());
    }

    @Test
    public void aProductThatDoesNotLoadSaysSoAndCannotBeAdded() {
        // A nonzero errorCode makes the detail load fail.
        server.answerRaw("goodsDetail", "{\"errorCode\":1,\"errorDesc\":\"gone\",\"body\":{}}");
        DetailActivity activity = start();
        assertEquals(activity.getString(R.string.detail_load_failed), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.tv_detail_add_cart).performClick();
        // One call, the failed detail load, is all that is expected here.
        server.waitFor(1);
        // A null result means no cartinsert request was ever recorded.
        assertNull(server.call("cartinsert"));
    }
}
