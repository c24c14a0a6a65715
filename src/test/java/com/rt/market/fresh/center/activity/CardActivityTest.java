/*
 * Tests the card list, each card's history and the load-more adapter that pages them. The list and
 * history screens are driven against the test server and checked by their requests and row text.
 * The later tests check three behaviours: a second isReady while a page loads is refused, and a
 * full first page leads to a request for page 2 once scrolling stops at the end. They also cover
 * two cases of LoadMoreAdapter on its own.
 */
package com.rt.market.fresh.center.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rt.market.fresh.FreshServer;
import com.rt.market.fresh.center.card.CardHistoryAdapter;

import app.loadmore.LoadMoreAdapter;

import java.util.concurrent.TimeUnit;

import lib.res.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CardActivityTest {

    private FreshServer server;

    @Before
    public void setUp() throws Exception {
        server = new FreshServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A measure spec of 0 is UNSPECIFIED. The layout then gives the list 1080 by 1920 pixels, so
     * it creates the rows the tests read.
     */
    private static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView list = (RecyclerView) activity.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void theCardsShowTheirTotalAndACardOpensItsHistory() {
        server.answer("cardGetCardDetail", "{\"remain\":\"80.00\",\"totalPageCount\":1,\"detailList\":["
                + "{\"cardId\":\"c7\",\"desc\":\"fresh card\",\"remain\":\"80\",\"effectDt\":\"2026.01.01\",\"deadline\":\"2027.01.01\"}]}");
        CardActivity cards = Robolectric.buildActivity(CardActivity.class).setup().get();
        server.waitFor(1);
        // The first request must ask for page 1.
        assertTrue(server.call("cardGetCardDetail").contains("pageIndex=1"));
        assertEquals("80.00", ((TextView) cards.findViewById(R.id.tv_price)).getText().toString());
        // The one card's row is expected at child 1 of the laid-out list.
        View card = laidOut(cards, R.id.rv_card_list).getChildAt(1);
        assertEquals("fresh card", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        // The intent this click records is replayed below to build the history screen, which
        // carries c7 into the getCardHistory request.
        card.performClick();
        Intent open = shadowOf(cards).getNextStartedActivity();
        assertEquals(CardDetailActivity.class.getName(), open.getComponent().getClassName());

        server.answer("getCardHistory", "{\"totalPageCount\":1,\"historyList\":["
                + "{\"desc\":\"order 12\",\"point\":\"-5.00\",\"point_sign\":\"-\",\"ins_dt\":\"2026-12-01 10:00:00\"}]}");
        CardDetailActivity history = Robolectric.buildActivity(CardDetailActivity.class, open).setup().get();
        // Two is a running total on this server: the card list request plus the history request.
        server.waitFor(2);
        assertTrue(server.call("getCardHistory").contains("pointId=c7"));
        View row = laidOut(history, R.id.rv_content).getChildAt(0);
        assertEquals("order 12", ((TextView) row.findViewById(R.id.desc)).getText().toString());
        // An ins_dt of 2026-12-01 10:00:00 is shown as its date only.
        assertEquals("2026-12-01", ((TextView) row.findViewById(R.id.date)).getText().toString());
    }

    @Test
    public void noCardsShowsTheEmptyPage() {
        server.answer("cardGetCardDetail", "{\"remain\":\"0\",\"totalPageCount\":0,\"detailList\":[]}");
        CardActivity cards = Robolectric.buildActivity(CardActivity.class).setup().get();
        server.waitFor(1);
        assertEquals(View.VISIBLE, cards.findViewById(R.id.layout_no_data).getVisibility());
        assertEquals(View.GONE, cards.findViewById(R.id.layout_data).getVisibility());
    }

    @Test
    public void aSecondAskForMoreWhileAPageLoadsStartsNoOtherPage() {
        server.answer("cardGetCardDetail", "{\"remain\":\"80.00\",\"totalPageCount\":3,\"detailList\":["
                + "{\"cardId\":\"c7\",\"desc\":\"fresh card\",\"remain\":\"80\"}]}");
        // Only create runs here, so the list can be hidden before the first layout.
        ActivityController<CardActivity> controller = Robolectric.buildActivity(CardActivity.class).create();
        CardActivity cards = controller.get();
        // a hidden list binds no footer, so no page is loading when the asks below come
        cards.findViewById(R.id.rv_card_list).setVisibility(View.GONE);
        controller.start().resume().visible();
        server.waitFor(1);
        // With totalPageCount 3 more pages exist. The first isReady claims the next load, and the
        // immediate second one is refused while that load is under way.
        assertTrue(cards.isReady());
        assertFalse(cards.isReady());
    }

    @Test
    public void aFullFirstPageLoadsTheNextOneWhenTheListStopsAtItsEnd() {
        StringBuilder rows = new StringBuilder();
        // Ten rows with totalPageCount 2 make a full first page with a second page still to fetch.
        for (int i = 0; i < 10; i++) {
            rows.append(i == 0 ? "" : ",").append("{\"desc\":\"order ").append(i).append("\",\"point\":\"-5.00\",\"ins_dt\":\"2026-12-01 10:00:00\"}");
        }
        server.answer("getCardHistory", "{\"totalPageCount\":2,\"historyList\":[" + rows + "]}");
        Intent open = new Intent().putExtra(CardDetailActivity.EXTRA_POINT_ID, "c7");
        CardDetailActivity history = Robolectric.buildActivity(CardDetailActivity.class, open).setup().get();
        server.waitFor(1);
        // 100000 pixels is far past the last row, so the scroll ends at the list's end.
        laidOut(history, R.id.rv_content).smoothScrollBy(0, 100000);
        // Three seconds of main-looper time let the smooth scroll finish and the list settle to
        // idle, which is when the next page is asked for.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        server.waitFor(3);
        // The log of seen calls must show page 2 asked for card c7.
        assertTrue(server.seen.toString().contains("getCardHistory pointId=c7&pageIndex=2"));
    }

    @Test
    public void aGridKeepsItsRowWidthsAfterTheFooterHides() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        GridLayoutManager grid = new GridLayoutManager(activity, 2);
        // Every position spans both columns, so each row takes the full width.
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 2;
            }
        });
        list.setLayoutManager(grid);
        LoadMoreAdapter more = new LoadMoreAdapter(activity, new CardHistoryAdapter(activity), 10);
        list.setAdapter(more);
        // Hiding the footer must leave the grid's lookup still giving 2 for position 0.
        more.hideFooter();
        assertEquals(2, grid.getSpanSizeLookup().getSpanSize(0));
    }

    @Test
    public void twoLoadingFootersCanBeShownAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadMoreAdapter more = new LoadMoreAdapter(activity, new CardHistoryAdapter(activity), 10);
        FrameLayout parent = new FrameLayout(activity);
        // Each TYPE_LOADING holder needs its own view. Adding one view to a second parent throws
        // IllegalStateException, so two children prove two separate views.
        parent.addView(more.onCreateViewHolder(parent, LoadMoreAdapter.TYPE_LOADING).itemView);
        parent.addView(more.onCreateViewHolder(parent, LoadMoreAdapter.TYPE_LOADING).itemView);
        assertEquals(2, parent.getChildCount());
    }
}
