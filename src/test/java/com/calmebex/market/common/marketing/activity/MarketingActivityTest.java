/*
 * Tests the campaign goods page against the local account server, opening it with the campaign id
 * extra. Two tests check that the answered goods are listed, with and without the campaign's info
 * block. The third serves ten-item pages and scrolls the list down until the page asks for more. A
 * failed answer for page 2 must not advance the page counter, so after scrolling back up and down
 * again, the third request still asks for page index 2. Requests are counted from the server's
 * seen log.
 */
package com.calmebex.market.common.marketing.activity;

import static com.calmebex.market.ViewFinder.find;
import static com.calmebex.market.ViewFinder.idleUntil;
import static com.calmebex.market.ViewFinder.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.account.AccountServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A marketing page: the page asks for its campaign's goods and lists the answered ones. */
@RunWith(RobolectricTestRunner.class)
public class MarketingActivityTest {

    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theCampaignPageListsTheAnsweredGoods() {
        server.answer("merchandiseCamplist", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"total\":1,\"totalPageCount\":1,"
                + "\"activityInfo\":{\"activityId\":\"C9\",\"name\":\"满99减20\",\"desc\":\"满99减20\"},"
                + "\"MerchandiseList\":[{\"sm_seq\":\"M1\",\"sm_name\":\"鲜牛奶\",\"sm_price\":\"9.90\"}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketingActivity.class)
                .putExtra(MarketingActivity.CAMP_SEQ_EXTRA, "C9");
        MarketingActivity activity = Robolectric.buildActivity(MarketingActivity.class, intent).setup().get();
        server.waitFor("merchandiseCamplist");
        // After the awaited request, the looper is advanced one second of fake time so that
        // delayed main-thread posts, if any, run before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The sent body must carry the campaign id given in the extra.
        assertTrue(server.sent("merchandiseCamplist"), server.sent("merchandiseCamplist").contains("C9"));
        RecyclerView list = laidOut((RecyclerView) activity.findViewById(R.id.marketing_listview));
        assertNotNull(find(list, TextView.class, "鲜牛奶"));
    }

    @Test
    public void aListAnsweredWithoutActivityInfoIsListed() {
        server.answer("merchandiseCamplist", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"total\":1,\"totalPageCount\":1,"
                + "\"MerchandiseList\":[{\"sm_seq\":\"M1\",\"sm_name\":\"鲜牛奶\",\"sm_price\":\"9.90\"}]}}");
        MarketingActivity activity = Robolectric.buildActivity(MarketingActivity.class, new Intent(RuntimeEnvironment.getApplication(), MarketingActivity.class)
                .putExtra(MarketingActivity.CAMP_SEQ_EXTRA, "C9")).setup().get();
        server.waitFor("merchandiseCamplist");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertNotNull(find(laidOut((RecyclerView) activity.findViewById(R.id.marketing_listview)), TextView.class, "鲜牛奶"));
    }

    @Test
    public void aNextPageThatFailedIsAskedForAgainOnTheNextScroll() {
        server.answer("merchandiseCamplist", page(1));
        MarketingActivity activity = Robolectric.buildActivity(MarketingActivity.class, new Intent(RuntimeEnvironment.getApplication(), MarketingActivity.class)
                .putExtra(MarketingActivity.CAMP_SEQ_EXTRA, "C9")).setup().get();
        server.waitFor("merchandiseCamplist");
        RecyclerView list = laidOut((RecyclerView) activity.findViewById(R.id.marketing_listview));

        // errorCode 1 answers the next request, the one for page 2.
        server.answer("merchandiseCamplist", "{\"errorCode\":1,\"errorDesc\":\"系统繁忙\",\"body\":{}}");
        scrollDownUntilAsked(list, 2);
        server.answer("merchandiseCamplist", page(2));
        // Scrolls far back to the top so the next downward scroll reaches the end anew and
        // triggers another request.
        list.scrollBy(0, -100000);
        scrollDownUntilAsked(list, 3);

        // Index 2 is the third request, after page 1 and the failed page 2. This retry must still
        // ask for page 2.
        assertTrue(pagesAsked().toString(), pagesAsked().get(2).contains("\"pageIndex\":2"));
    }

    /**
     * Builds page n with ten goods whose ids join n and i; for example, page 2, item 3 gives M23
     * and 牛奶23. A total of 25 over 3 pages keeps more pages expected after each page.
     */
    private static String page(int n) {
        StringBuilder goods = new StringBuilder();
        for (int i = 1; i <= 10; i++) {
            goods.append(i > 1 ? "," : "").append("{\"sm_seq\":\"M").append(n).append(i).append("\",\"sm_name\":\"牛奶").append(n).append(i).append("\",\"sm_price\":\"9.90\"}");
        }
        return "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"total\":25,\"totalPageCount\":3,"
                + "\"activityInfo\":{\"activityId\":\"C9\",\"name\":\"满99减20\"},\"MerchandiseList\":[" + goods + "]}}";
    }

    /**
     * Reads the server's log under its lock, since it is shared with the server side. Only entries
     * starting with the call name and a space count.
     */
    private List<String> pagesAsked() {
        List<String> asked = new ArrayList<>();
        synchronized (server.seen) {
            for (String s : server.seen) {
                if (s.startsWith("merchandiseCamplist ")) {
                    asked.add(s);
                }
            }
        }
        return asked;
    }

    /**
     * Scrolls 40 pixels at a time, idling the looper after each step, for at most 100 steps until
     * count requests are logged. It then waits for that count, idles one more second, and checks
     * that it is exactly count, so an extra request also fails.
     */
    private void scrollDownUntilAsked(RecyclerView list, int count) {
        for (int i = 0; i < 100 && pagesAsked().size() < count; i++) {
            list.scrollBy(0, 40);
            shadowOf(Looper.getMainLooper()).idle();
        }
        idleUntil(() -> pagesAsked().size() >= count);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(pagesAsked().toString(), count, pagesAsked().size());
    }
}
