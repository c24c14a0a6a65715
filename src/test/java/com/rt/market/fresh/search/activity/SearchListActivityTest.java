/*
 * Builds SearchListActivity for the keyword "apple" with page_type 2, after giving FreshServer the
 * merchandiseSearchByKey answer. Tests check the request's keyword and page index. They check that
 * the result list or the no-data page is shown to match the answer. They also check that tapping a
 * sort with an order sends a new request with that sort's type and default order.
 */
package com.rt.market.fresh.search.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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

@RunWith(RobolectricTestRunner.class)
public class SearchListActivityTest {

    private FreshServer server;

    @Before
    public void setUp() throws Exception {
        server = new FreshServer();
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SearchListActivity start() {
        // These are the extras SearchActivity passes to open the results.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchListActivity.class)
                .putExtra("page_type", 2).putExtra("key_word", "apple");
        SearchListActivity activity = Robolectric.buildActivity(SearchListActivity.class, intent).setup().get();
        // Waits for the first search call that the activity sends on start.
        server.waitFor(1);
        return activity;
    }

    @Test
    public void aKeywordSearchAsksForTheWordAndListsTheFoundProducts() {
        server.answer("merchandiseSearchByKey", "{\"MerchandiseList\":[{\"sm_seq\":\"m1\",\"sm_name\":\"Apple\",\"sm_pic\":\"http://localhost/a.png\"},"
                + "{\"sm_seq\":\"m2\",\"sm_name\":\"Green apple\",\"sm_pic\":\"http://localhost/b.png\"}]}");
        SearchListActivity activity = start();
        String call = server.call("merchandiseSearchByKey");
        // The first request carries the keyword and starts at page_index 1.
        assertTrue(call, call.contains("keywords=apple") && call.contains("page_index=1"));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_search_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_no_data).getVisibility());
        // At least the two products are expected; the exact adapter count isn't pinned.
        assertTrue(list.getAdapter().getItemCount() >= 2);
    }

    @Test
    public void aSearchWithoutResultsShowsTheNoDataPage() {
        // An empty MerchandiseList must hide the list and show layout_no_data.
        server.answer("merchandiseSearchByKey", "{\"MerchandiseList\":[]}");
        SearchListActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_no_data).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rv_search_list).getVisibility());
    }

    @Test
    public void aTappedSortThatHasAnOrderAsksForItsDefaultOrder() {
        // One sort, type 2, with is_sort_order 1 and default_order 0. Tapping it should request
        // type 2 with order 0.
        server.answer("merchandiseSearchByKey", "{\"MerchandiseList\":[{\"sm_seq\":\"m1\",\"sm_name\":\"Apple\",\"sm_pic\":\"http://localhost/a.png\"}],"
                + "\"sort_param_list\":[{\"sort_type\":2,\"sort_name\":\"New\",\"is_sort_order\":1,\"default_order\":0}]}");
        SearchListActivity activity = start();
        ((RecyclerView) activity.findViewById(R.id.rv_sort)).getChildAt(0).performClick();
        // The tap on the first sort chip sends a second search.
        server.waitFor(2);
        // The newest recorded call is the one the sort tap triggered.
        String call = server.seen.get(server.seen.size() - 1);
        assertTrue(call, call.contains("sort_type=2") && call.contains("sort_order=0"));
    }
}
