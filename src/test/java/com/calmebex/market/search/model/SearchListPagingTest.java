/*
 * Drives the shared SearchList model directly against a local AccountServer and reads back the
 * recorded merchandiseGetSMbyKey requests. page() builds replies that claim 9 goods over 3 pages,
 * so further pages remain to be asked for. ask() repeats a call until the model accepts it, then
 * waits for the request to be recorded. oneInstance() is one object for the process, so each test
 * first cancels and clears it. The paging test walks pages 1 and 2, then a refused page 3 and its
 * retry; the other test checks that a category term does not carry over to the next keyword
 * search.
 */
package com.calmebex.market.search.model;

import static com.calmebex.market.ViewFinder.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calmebex.market.account.AccountServer;
import com.calmebex.market.html5.bean.SerializableMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The result list's paging: next pages are appended, and a failed page is asked for again. */
@RunWith(RobolectricTestRunner.class)
public class SearchListPagingTest {

    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Every reply claims total 9 over totalPageCount 3, whatever goods it holds. Each name serves
     * as both sm_seq and sm_name, and commas go only between entries, so page("A", "B") lists two
     * goods.
     */
    private static String page(String... names) {
        StringBuilder goods = new StringBuilder();
        for (String name : names) {
            goods.append(goods.length() == 0 ? "" : ",").append("{\"sm_seq\":\"").append(name).append("\",\"sm_name\":\"").append(name).append("\"}");
        }
        return "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"total\":9,\"totalPageCount\":3,\"MerchandiseList\":[" + goods + "]}}";
    }

    /**
     * Picks out the search requests in recorded order, holding server.seen's monitor while
     * iterating.
     */
    private List<String> sent() {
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

    /** The model takes a new request once the last reply is handled, so the call is made until it is taken. */
    private void ask(BooleanSupplier request, final int calls) {
        // Repeats the call until it returns true, which means the model took it.
        idleUntil(request);
        // Then waits until at least that many searches are recorded, so sent().get(calls - 1)
        // exists.
        idleUntil(() -> sent().size() >= calls);
    }

    @Test
    public void nextPagesAreAppendedAndAFailedPageIsAskedForAgain() {
        final SearchList list = SearchList.oneInstance();
        // the list is one for the process: a search that an earlier test left pending is let go
        list.cancel();
        list.clear();
        server.answer("merchandiseGetSMbyKey", page("A", "B"));
        // The keyword search asks for page 1.
        ask(() -> list.asyncSearchByKey("牛奶"), 1);
        assertTrue(sent().get(0), sent().get(0).contains("\"pageIndex\":1"));

        server.answer("merchandiseGetSMbyKey", page("C"));
        // The next page goes out as page 2, and its one good is appended to the two already held,
        // making 3.
        ask(() -> list.asyncNextPage(), 2);
        assertTrue(sent().get(1), sent().get(1).contains("\"pageIndex\":2"));
        idleUntil(() -> list.getBody().getMerchandiseList().size() == 3);
        assertEquals(3, list.getBody().getMerchandiseList().size());

        // a refused page leaves the list as it was, and the next call asks for the same page
        server.answer("merchandiseGetSMbyKey", "{\"errorCode\":500,\"errorDesc\":\"busy\",\"body\":{}}");
        // An errorCode of 500 is answered for the request of page 3.
        ask(() -> list.asyncNextPage(), 3);
        assertTrue(sent().get(2), sent().get(2).contains("\"pageIndex\":3"));
        // Waits until the model holds the refusal code, then checks that the three goods are
        // untouched.
        idleUntil(() -> list.getErrorCode() == 500);
        assertEquals(3, list.getBody().getMerchandiseList().size());
        server.answer("merchandiseGetSMbyKey", page("D"));
        ask(() -> list.asyncNextPage(), 4);
        // The retry asks for page 3 again rather than page 4, and its good brings the list to 4.
        assertTrue(sent().get(3), sent().get(3).contains("\"pageIndex\":3"));
        idleUntil(() -> list.getBody().getMerchandiseList().size() == 4);
        assertEquals(4, list.getBody().getMerchandiseList().size());
    }

    @Test
    public void aKeywordSearchAfterARelatedCategorySearchIsNotKeptToThatCategory() {
        final SearchList list = SearchList.oneInstance();
        list.cancel();
        list.clear();
        final SerializableMap terms = new SerializableMap();
        // The cate term CATE9 is passed in a SerializableMap next to the keyword.
        terms.setMap(new HashMap<String, String>(Collections.singletonMap("cate", "CATE9")));
        server.answer("merchandiseGetSMbyKey", page("A"));
        ask(() -> list.asyncSearchByKey("牛奶", terms), 1);
        assertTrue(sent().get(0), sent().get(0).contains("CATE9"));
        server.answer("merchandiseGetSMbyKey", page("B"));
        // A plain keyword search that follows must leave CATE9 out of its request.
        ask(() -> list.asyncSearchByKey("面包"), 2);
        assertFalse(sent().get(1), sent().get(1).contains("CATE9"));
    }
}
