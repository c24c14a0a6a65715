/*
 * Drives the first-level category screen against a local test server that answers each named call
 * with fixed JSON. start opens the screen the way callers do, through FirstCategoryActivity.start,
 * and replays the recorded intent. It then blocks until the server has seen a given number of
 * calls. The tests check the requests sent and whether the list layout or the empty layout is
 * shown.
 */
package com.rt.market.fresh.category.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.rt.market.fresh.FreshServer;
import com.rt.market.fresh.category.bean.NewFirstCategory;

import lib.resource.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirstCategoryActivityTest {

    private FreshServer server;

    @Before
    public void setUp() throws Exception {
        server = new FreshServer();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        // Both tests share this first-level tree; each test adds its own childCategory answer
        // before starting.
        server.answer("firstCategory", "{\"categoryTree\":[{\"categorySeq\":\"c1\",\"categoryName\":\"Fruit\",\"type\":1},"
                + "{\"categorySeq\":\"c2\",\"categoryName\":\"Meat\",\"type\":1}]}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * calls is how many requests to wait for. It is three when subcategories exist (first level,
     * children, products of the first child) and two when the child tree is empty, since no
     * product search follows.
     */
    private FirstCategoryActivity start(int calls) {
        NewFirstCategory fruit = new NewFirstCategory();
        fruit.categorySeq = "c1";
        fruit.categoryName = "Fruit";
        fruit.type = 1;
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FirstCategoryActivity.start(caller, fruit);
        // Replaying the intent that start recorded keeps the extras exactly as the real entry
        // point puts them.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        FirstCategoryActivity activity = Robolectric.buildActivity(FirstCategoryActivity.class, intent).setup().get();
        server.waitFor(calls);
        return activity;
    }

    @Test
    public void theChosenCategoryLoadsItsSubcategoriesAndTheFirstOnesProducts() {
        server.answer("childCategory", "{\"categoryTree\":[{\"categorySeq\":\"s1\",\"categoryName\":\"Apples\",\"type\":1,"
                + "\"child\":[{\"categorySeq\":\"t1\",\"categoryName\":\"Red\"}]},{\"categorySeq\":\"s2\",\"categoryName\":\"Pears\",\"type\":1}]}");
        server.answer("merchandiseSearchByCategory", "{\"MerchandiseList\":[{\"sm_seq\":\"m1\",\"sm_name\":\"Red apple\",\"sm_pic\":\"http://localhost/m1.jpg\"}]}");
        FirstCategoryActivity activity = start(3);
        assertNotNull(server.call("firstCategory"));
        String child = server.call("childCategory");
        // The child request must name the category passed to start, c1. The request text is the
        // failure message.
        assertTrue(child, child.contains("categorySeq=c1"));
        // The server's log of seen calls is printed if the product search is missing.
        assertNotNull(server.seen.toString(), server.call("merchandiseSearchByCategory"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_content_list).getVisibility());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_left)).getAdapter().getItemCount());
    }

    @Test
    public void aCategoryWithoutSubcategoriesShowsTheEmptyPage() {
        server.answer("childCategory", "{\"categoryTree\":[]}");
        FirstCategoryActivity activity = start(2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_content_nodata).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_content_list).getVisibility());
    }
}
