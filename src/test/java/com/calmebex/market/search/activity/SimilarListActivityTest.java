/*
 * Checks SimilarListActivity with a TestShopServer that answers bigDataCartsimilaritems and
 * records each call. open() starts the page the way the favourites list does, through
 * SimilarListActivity.start from a plain caller activity. It then builds the page from the
 * captured intent and waits for its first request. One test lists an answered good and taps it
 * into MerDetailActivity; the other answers no goods and expects the empty page.
 */
package com.calmebex.market.search.activity;

import static com.calmebex.market.ViewFinder.find;
import static com.calmebex.market.ViewFinder.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.TestShopServer;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Similar goods of a favourite: the page asks for goods like it, lists them and opens the one tapped. */
@RunWith(RobolectricTestRunner.class)
public class SimilarListActivityTest {

    /**
     * A new server is started in setUp and stopped in tearDown for each test.
     */
    private TestShopServer server;

    @Before
    public void setUp() throws Exception {
        // Fresco must be initialized before any drawee view is inflated, so this comes before any
        // activity is built.
        Fresco.initialize(RuntimeEnvironment.getApplication());
        server = TestShopServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SimilarListActivity open(String smSeq) {
        // A plain activity acts as the caller, so the intent that start() fires can be taken back
        // from its shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SimilarListActivity.start(caller, smSeq, 2);   // as the favourites list opens it
        Intent intent = shadowOf(caller).getNextStartedActivity();
        SimilarListActivity activity = Robolectric.buildActivity(SimilarListActivity.class, intent).setup().get();
        // Waits for one bigDataCartsimilaritems call, after which the tests read calls(...).get(0)
        // and the rows.
        server.waitFor("bigDataCartsimilaritems", 1);
        return activity;
    }

    @Test
    public void theSimilarGoodsAreListedAndOpenTheirDetail() {
        // The answer is set before open(), because open() already waits for the request.
        server.answer("bigDataCartsimilaritems", "{\"recommendList\":[{\"MerchandiseList\":[{\"sm_seq\":\"M9\",\"sm_name\":\"相似牛奶\","
                + "\"sm_price\":\"8.80\",\"sm_pic\":\"http://img.shop.example/m9.jpg\"}]}]}");
        SimilarListActivity activity = open("M1");
        String sent = server.calls("bigDataCartsimilaritems").get(0);
        // The good the page was opened for is sent as items_id.
        assertTrue(sent, sent.contains("\"items_id\":\"M1\""));

        RecyclerView list = laidOut((RecyclerView) activity.findViewById(R.id.rv_content));
        TextView name = find(list, TextView.class, "相似牛奶");
        assertNotNull(TestShopServer.texts(list), name);
        // Tapping the single row must open MerDetailActivity for M9 under the merchandiseId extra.
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("M9", detail.getStringExtra("merchandiseId"));
    }

    @Test
    public void noSimilarGoodsShowsTheEmptyPage() {
        // With an empty MerchandiseList, the no-data layout must be shown and the list hidden.
        server.answer("bigDataCartsimilaritems", "{\"recommendList\":[{\"MerchandiseList\":[]}]}");
        SimilarListActivity activity = open("M1");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_no_data).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rv_content).getVisibility());
    }
}
