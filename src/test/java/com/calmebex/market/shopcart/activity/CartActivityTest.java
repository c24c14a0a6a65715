/*
 * Drives CartActivity against a TestShopServer that answers adminshopcart requests from a queue
 * and records each request body in order. The first test uses CART, one package with the single
 * goods row r1. It checks that the row is shown, and that plus, the check box and edit-mode delete
 * each send the matching request. The second test checks that a new intent updates the static
 * CartFragment.fromType. Fresco is initialised before each activity is built, and the controller
 * is taken down after each test.
 */
package com.calmebex.market.shopcart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.TestShopServer;
import com.calmebex.market.shopcart.a.CartFragment;
import com.facebook.drawee.backends.pipeline.Fresco;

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

    /**
     * One goods row r1 with qty 2 and max_select 10, so a plus click has room to send qty 3. The
     * page total is 19.80.
     */
    private static final String CART = "{\"total_price\":\"19.80\",\"is_all_selected\":1,\"package_list\":[{\"info\":{},"
            + "\"list\":[{\"package_info\":{},\"shopcart_list\":[{\"product_list\":[{\"main\":{\"rowid\":\"r1\",\"sm_seq\":\"s1\","
            + "\"sm_name\":\"Apple box\",\"sm_pic\":\"p\",\"qty\":2,\"is_check\":\"1\",\"able_check\":1,\"max_select\":10}}]}]}]}]}";

    private TestShopServer server;
    /** Closed after the test: the page watches the shared cart model, which outlives the test. */
    private ActivityController<CartActivity> controller;

    @Before
    public void setUp() throws Exception {
        Fresco.initialize(RuntimeEnvironment.getApplication());
        server = TestShopServer.start();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // The controller is only set once a test builds the activity, hence the null check.
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void cartShowsGoodsAndSendsCountSelectionAndDelete() {
        // The queued answers alternate CART and {}. Calls 0, 2 and 4 are queries and get the cart;
        // calls 1, 3 and 5 are the plus, check-box and delete requests and get an empty object.
        // The get(n) indexes below follow this order.
        for (int i = 0; i < 4; i++) {
            server.answer("adminshopcart", CART);   // each change is followed by a new query
            server.answer("adminshopcart", "{}");
        }
        controller = Robolectric.buildActivity(CartActivity.class,
                new Intent().putExtra("isFastDelivery", false)).setup();
        CartActivity activity = controller.get();
        // Blocks until the first query has been recorded, so the views hold CART's data before
        // they are read.
        server.waitFor("adminshopcart", 1);
        assertEquals("19.80", ((TextView) activity.findViewById(R.id.cart_total_price)).getText().toString());
        assertEquals("Apple box", ((TextView) row(activity).findViewById(R.id.txt_name)).getText().toString());

        row(activity).findViewById(R.id.snc_num).findViewById(R.id.plus).performClick();
        // Starting from qty 2, plus sends qty 3 for r1. Waiting for three calls covers both the
        // change (index 1) and the query that follows it (index 2).
        server.waitFor("adminshopcart", 3);
        String count = server.calls("adminshopcart").get(1);
        assertTrue(count, count.contains("\"action\":2") && count.contains("\"type\":1")
                && count.contains("\"qty\":3") && count.contains("\"rowid\":\"r1\""));
        assertTrue("the cart is asked again", server.calls("adminshopcart").get(2).contains("\"action\":4"));

        // r1 was checked, so tapping its box sends isCheck 0 for it as call 3. Call 4 is the query
        // that follows.
        row(activity).findViewById(R.id.cb_check).performClick();
        server.waitFor("adminshopcart", 5);
        String select = server.calls("adminshopcart").get(3);
        assertTrue(select, select.contains("\"type\":2") && select.contains("\"isCheck\":0") && select.contains("\"r1\""));

        // edit mode: mark every row and delete them
        activity.findViewById(R.id.cart_edit).performClick();
        assertEquals("删除", ((TextView) activity.findViewById(R.id.cart_submit)).getText().toString());
        // In edit mode, check-all marks every row, here only r1, so the delete sent as call 5
        // names it.
        activity.findViewById(R.id.cart_check_all).performClick();
        activity.findViewById(R.id.cart_submit).performClick();
        server.waitFor("adminshopcart", 6);
        String delete = server.calls("adminshopcart").get(5);
        assertTrue(delete, delete.contains("\"action\":3") && delete.contains("\"rowid\":\"r1\""));
    }

    @Test
    public void aNewIntentTakesItsFromType() {
        server.answer("adminshopcart", CART);
        controller = Robolectric.buildActivity(CartActivity.class,
                new Intent().putExtra("isFastDelivery", false).putExtra("fromType", "3")).setup();
        server.waitFor("adminshopcart", 1);
        // newIntent on the running controller must overwrite the static fromType: the 3 from the
        // launch intent becomes 5.
        controller.newIntent(new Intent().putExtra("isFastDelivery", false).putExtra("fromType", "5"));
        assertEquals("5", CartFragment.fromType);
    }

    private static View row(CartActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.cart_list);
        // A measure spec of 0 is UNSPECIFIED. Measuring and laying out at 480 by 2000 makes the
        // ListView create its children, so getChildAt(0) is the first row. The row is looked up
        // again for each use rather than kept.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list.getChildAt(0);
    }
}
