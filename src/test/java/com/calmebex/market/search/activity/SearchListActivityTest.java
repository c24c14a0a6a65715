/*
 * Checks SearchListActivity against a local AccountServer that answers requests by method name and
 * records each one in server.seen. The first test opens a keyword search and reads the recorded
 * merchandiseGetSMbyKey request. It then checks that the answered goods appear as rows, taps a
 * sort, and checks that a second request goes out with the new sort and page 1. The second test
 * answers an empty result and expects the empty-state layout, plus a hot-goods list filled from
 * bigDataRecKeywordSearch. A new server is started before each test and stopped after it.
 */
package com.calmebex.market.search.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calmebex.market.account.AccountServer;
import static com.calmebex.market.ViewFinder.find;
import static com.calmebex.market.ViewFinder.idleUntil;
import static com.calmebex.market.ViewFinder.laidOut;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Searching: the result list shows the goods of the answer, and a sort change asks the server again. */
@RunWith(RobolectricTestRunner.class)
public class SearchListActivityTest {

    /**
     * A one-page reply with two goods and two sorts. Only the second sort, sortType 2, carries
     * isSortOrder 1, and it sits at position 1 of the sort bar that the test taps.
     */
    private static final String ANSWER = "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"total\":2,\"totalPageCount\":1,"
            + "\"MerchandiseList\":[{\"sm_seq\":\"M1\",\"sm_name\":\"鲜牛奶\",\"sm_price\":\"9.90\"},"
            + "{\"sm_seq\":\"M2\",\"sm_name\":\"酸牛奶\",\"sm_price\":\"5.50\"}],"
            + "\"sortParamList\":[{\"sortType\":1,\"sortName\":\"综合\"},{\"sortType\":2,\"sortName\":\"价格\",\"isSortOrder\":1}]}}";

    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        // start() returns the server, so the chained assignment keeps the instance used for
        // answer, waitFor and stop.
        server = new AccountServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the recorded merchandiseGetSMbyKey requests in their order in server.seen, holding
     * that list's monitor while iterating. Each matching entry begins with the method name and a
     * space, which the prefix test relies on.
     */
    private List<String> searches() {
        List<String> out = new ArrayList<String>();
        synchronized (server.seen) {
            for (String s : server.seen) {
                if (s.startsWith("merchandiseGetSMbyKey ")) {
                    out.add(s);
                }
            }
        }
        return out;
    }

    @Test
    public void aKeywordSearchListsTheAnsweredGoodsAndASortChangeAsksAgain() {
        // The answer is registered before the activity is built, because building it runs the
        // first search.
        server.answer("merchandiseGetSMbyKey", ANSWER);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchListActivity.class)
                .putExtra(SearchListActivity.KEYWORDS_KEY, "牛奶")
                .putExtra(SearchListActivity.SEARCH_FROM_TYPE_KEY, "1");
        // setup() takes the activity through create, start and resume, and the keyword search goes
        // out with the intent's keyword.
        SearchListActivity activity = Robolectric.buildActivity(SearchListActivity.class, intent).setup().get();
        server.waitFor("merchandiseGetSMbyKey");

        // The first recorded search must carry the intent's keyword as a JSON field; the request
        // text serves as the failure message.
        assertTrue(searches().get(0), searches().get(0).contains("\"keywords\":\"牛奶\""));
        // laidOut runs before the rows are searched, so the RecyclerView has created its child
        // views.
        RecyclerView list = laidOut((RecyclerView) activity.findViewById(com.calmebex.market.R.id.rv_content));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertNotNull(find(list, TextView.class, "鲜牛奶"));
        assertNotNull(find(list, TextView.class, "酸牛奶"));

        // the sort bar holds the answered sorts; choosing the price sort asks again, cheapest first
        RecyclerView sorts = laidOut((RecyclerView) activity.findViewById(com.calmebex.market.R.id.rv_sort));
        assertNotNull(find(sorts.getChildAt(1), TextView.class, "价格"));
        // Position 1 is the 价格 sort checked on the line above, and tapping it must send a new
        // search.
        sorts.getChildAt(1).performClick();
        // The reply is asynchronous, so the looper is idled until a second search is recorded. The
        // exact count of 2 then rules out a duplicate request from one tap.
        idleUntil(() -> searches().size() > 1);
        assertEquals(2, searches().size());
        String again = searches().get(1);
        // The repeated search keeps the keyword, asks for sortType 2 with sortOrder 2, and starts
        // again at page 1.
        assertTrue(again, again.contains("\"keywords\":\"牛奶\"") && again.contains("\"sortType\":2")
                && again.contains("\"sortOrder\":2") && again.contains("\"pageIndex\":1"));
    }

    @Test
    public void aKeywordThatFindsNothingShowsTheEmptyStateWithTheHotGoods() {
        // The first page is empty (total 0). The test then waits for a bigDataRecKeywordSearch
        // request, answered with one recommendation group holding one good.
        server.answer("merchandiseGetSMbyKey", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"total\":0,\"totalPageCount\":0,\"MerchandiseList\":[]}}");
        server.answer("bigDataRecKeywordSearch", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"type\":\"3\","
                + "\"recommendList\":[{\"keyword\":\"热销推荐\",\"MerchandiseList\":[{\"sm_seq\":\"M3\",\"sm_name\":\"香米\",\"sm_price\":\"32.00\"}]}]}}");
        // Only the keyword is passed here, with no SEARCH_FROM_TYPE_KEY extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchListActivity.class)
                .putExtra(SearchListActivity.KEYWORDS_KEY, "榴莲");
        SearchListActivity activity = Robolectric.buildActivity(SearchListActivity.class, intent).setup().get();
        server.waitFor("bigDataRecKeywordSearch");
        // isShown also needs every parent to be visible, so waiting on it makes the visibility
        // check below meaningful.
        idleUntil(() -> activity.findViewById(com.calmebex.market.R.id.layout_search_none).isShown());

        assertEquals(View.VISIBLE, activity.findViewById(com.calmebex.market.R.id.layout_search_none).getVisibility());
        // The recommended goods arrive after the empty state, so the list is laid out again on
        // each poll until the 香米 row exists.
        idleUntil(() -> find(laidOut((RecyclerView) activity.findViewById(com.calmebex.market.R.id.lv_hot_sale_rec_list)), TextView.class, "香米") != null);
        assertNotNull(find(activity.findViewById(com.calmebex.market.R.id.lv_hot_sale_rec_list), TextView.class, "香米"));
    }
}
