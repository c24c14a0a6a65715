/*
 * Drives CartActivity against a FreshServer that returns a canned cartget answer, then builds a
 * product row through the list's own adapter to reach its ShopCartNumControl. The tests check the
 * first cart load, that a plus is sent as a cartupdate once the main looper has advanced 600 ms,
 * that a plus beyond max_select is held back, and that a plus made while a resume reload is
 * pending still reaches the server. setUp creates the server and Fresco before each test, and
 * tearDown stops the server.
 */
package com.rt.market.fresh.shopcart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.rt.market.fresh.FreshServer;
import com.rt.market.fresh.shopcart.view.ShopCartNumControl;

import java.time.Duration;

import lib.res.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CartActivityTest {

    private FreshServer server;
    private ActivityController<CartActivity> cart;

    @Before
    public void setUp() throws Exception {
        server = new FreshServer();
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theCartShowsItsProductsAndAPlusSendsTheNewCount() {
        // One package with one product, r1, at quantity 1 with limits 1 to 10 and step 1, so a
        // single plus must give 2.
        server.answer("cartget", "{\"total_items\":1,\"amount\":{\"total_check_items\":1,\"total_price\":\"5.00\"},"
                + "\"package_list\":[{\"package_id\":\"p1\",\"group_list\":[{\"product_list\":[{\"main\":{\"rowid\":\"r1\","
                + "\"sku_id\":\"k1\",\"sm_pic\":\"http://localhost/k1.png\",\"sm_price\":\"5.00\",\"qty\":1,\"max_select\":10,\"min_select\":1,\"multiple\":1,\"selected_status\":1}}]}]}]}");
        CartActivity activity = Robolectric.buildActivity(CartActivity.class).setup().get();
        // Building the activity sends the cart request, and waitFor(1) holds the test until that
        // first request has arrived.
        server.waitFor(1);
        assertNotNull(server.call("cartget"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_bottom).getVisibility());

        // the product's row, made and filled by the cart's own adapter
        RecyclerView list = ((PullToRefreshRecyclerView) activity.findViewById(R.id.prrv_cart)).getRefreshableView();
        RecyclerView.Adapter adapter = list.getAdapter();
        ShopCartNumControl count = null;
        // Rows are created and bound by hand, position by position, until one contains nc_num;
        // rows without it are passed over.
        for (int i = 0; i < adapter.getItemCount() && count == null; i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            count = (ShopCartNumControl) holder.itemView.findViewById(R.id.nc_num);
        }
        assertNotNull("a product row", count);
        assertEquals(1, count.getNum());

        int calls = server.seen.size();
        count.getPlus().performClick();
        // counts are sent together after a short pause
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        server.waitFor(calls + 1);
        String update = server.call("cartupdate");
        // The update must name row r1 and the new count 2; the failure message lists every request
        // seen.
        assertTrue(server.seen.toString(), update != null && update.contains("\"id\":\"r1\"") && update.contains("\"qty\":2"));
    }

    @Test
    public void aPlusThatWouldPassTheMaximumIsRefused() {
        // Quantity 3, step 3, maximum 5: one plus would give 6, which is above 5, so the count
        // must stay 3.
        ShopCartNumControl count = productRow("\"qty\":3,\"max_select\":5,\"min_select\":1,\"multiple\":3");
        int calls = server.seen.size();
        count.getPlus().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // No new request is expected, so this waits for the old count and then checks that
        // cartupdate was never called.
        server.waitFor(calls);
        assertEquals(3, count.getNum());
        assertNull(server.seen.toString(), server.call("cartupdate"));
    }

    @Test
    public void aCountChangedWhileTheCartReloadsIsStillSent() {
        ShopCartNumControl count = productRow("\"qty\":1,\"max_select\":10,\"min_select\":1,\"multiple\":1");
        int calls = server.seen.size();
        // back on the screen: the cart reloads, and the plus comes before its answer
        cart.pause().resume();
        count.getPlus().performClick();
        // The first new request is the reload, and the second, after the 600 ms delay, has to be
        // the update carrying qty 2 and other_qty 0 for r1.
        server.waitFor(calls + 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        server.waitFor(calls + 2);
        assertTrue(server.seen.toString(), server.seen.toString().contains("\"id\":\"r1\",\"other_qty\":0,\"qty\":2"));
    }

    /** Opens the cart with one product (FIELDS are its count and limits) and makes its row. */
    private ShopCartNumControl productRow(String fields) {
        // Same single-product cart as the first test, with FIELDS spliced in after sm_price so
        // callers set qty, max_select, min_select and multiple.
        server.answer("cartget", "{\"total_items\":1,\"amount\":{\"total_check_items\":1,\"total_price\":\"5.00\"},"
                + "\"package_list\":[{\"package_id\":\"p1\",\"group_list\":[{\"product_list\":[{\"main\":{\"rowid\":\"r1\","
                + "\"sku_id\":\"k1\",\"sm_pic\":\"http://localhost/k1.png\",\"sm_price\":\"5.00\"," + fields + ",\"selected_status\":1}}]}]}]}");
        // Kept in the field so a test can drive the lifecycle afterwards, as the reload test does.
        cart = Robolectric.buildActivity(CartActivity.class).setup();
        CartActivity activity = cart.get();
        server.waitFor(1);
        RecyclerView.Adapter adapter = ((PullToRefreshRecyclerView) activity.findViewById(R.id.prrv_cart)).getRefreshableView().getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            View count = holder.itemView.findViewById(R.id.nc_num);
            if (count != null) {
                return (ShopCartNumControl) count;
            }
        }
        throw new AssertionError("no product row");
    }
}
