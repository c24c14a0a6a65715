/*
 * Robolectric tests for the favourites screen against a local AccountServer with a signed-in
 * account. The first test lists three favourite goods, removes the first, and checks the request
 * and the shorter list. The second switches to the shop tab, makes the shop listing fail on a pull
 * to refresh, and checks that the pull ends. calls() counts requests by service name, and
 * firstItem finds the first goods row.
 */
package com.calmebex.market.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.account.AccountServer;
import com.calmebex.market.account.fragment.FavoriteShopListFragment;
import com.calmebex.market.application.FNApplication;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer().start();
        FNApplication.getInstance().getAccountInfo().loginByCredentials("13812345678", "abc123", "t9", "g1", true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theFavouritesOfTheAnswerAreListedAndOneCanBeRemoved() {
        server.answer("favoriteList", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"count\":3,\"totalPageCount\":1,"
                + "\"goodsList\":[{\"sm_seq\":\"s1\",\"sm_name\":\"Apples\",\"favorite_id\":\"f1\",\"sm_price\":\"3.5\"},"
                + "{\"sm_seq\":\"s2\",\"sm_name\":\"Pears\",\"favorite_id\":\"f2\",\"sm_price\":\"3.5\"},"
                + "{\"sm_seq\":\"s3\",\"sm_name\":\"Plums\",\"favorite_id\":\"f3\",\"sm_price\":\"3.5\"}]}}");
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        server.waitFor("favoriteList");

        RecyclerView list = ((PullToRefreshRecyclerView) activity.findViewById(R.id.prv_favorite_list)).getRefreshableView();
        // Measuring and laying out at 480×2000 creates view holders, which
        // findViewHolderForAdapterPosition needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        // Taken before removal; the list may hold rows besides the three goods, so only the drop
        // by one is checked.
        int before = list.getAdapter().getItemCount();
        View first = list.findViewHolderForAdapterPosition(firstItem(list)).itemView;
        assertEquals("Apples", ((TextView) first.findViewById(R.id.tv_mer_name)).getText().toString());

        server.answer("favoriteRemove", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{}}");
        first.findViewById(R.id.btn_favorite_mer_cancel).performClick();
        server.waitFor("favoriteRemove");
        // The removal is sent as favorite_ids with the id f1 of the tapped row.
        assertTrue(server.sent("favoriteRemove"), server.sent("favoriteRemove").contains("\"favorite_ids\":\"f1\""));
        assertEquals(before - 1, list.getAdapter().getItemCount());
    }

    @Test
    public void aRefreshOfTheShopsThatTheServerRefusesEndsItsPull() throws Exception {
        // Answered before the screen is built, with no filters.
        server.answer("mallCategory", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"mallFilters\":[]}}");
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        ((RadioButton) activity.findViewById(R.id.tab_favorite_shop_list)).setChecked(true);
        // Checking the shop tab sends the first mallListing request.
        server.waitFor("mallListing");
        PullToRefreshRecyclerView pull = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Keeps the pull view of the last FavoriteShopListFragment found among the fragments;
            // other fragments leave it as it was.
            pull = f instanceof FavoriteShopListFragment ? (PullToRefreshRecyclerView) f.getView().findViewById(R.id.prv_favorite_list) : pull;
        }

        // The refresh will get errorCode 1.
        server.answer("mallListing", "{\"errorCode\":1,\"errorDesc\":\"busy\",\"body\":{}}");
        pull.setRefreshing();
        // Polls up to 200 times at 25 ms, about 5 seconds, idling the main looper each time so
        // posted callbacks run, until a second listing call is seen.
        for (int i = 0; i < 200 && calls("mallListing") < 2; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.waitFor("mallListing");
        // Exactly one refresh request follows the first load.
        assertEquals(2, calls("mallListing"));
        assertFalse(pull.isRefreshing());
    }

    /**
     * Counts recorded requests whose entry begins with the service name and a space, so a longer
     * name sharing the prefix is not counted; the list is read under its own lock.
     */
    private int calls(String service) {
        int n = 0;
        synchronized (server.seen) {
            for (String s : server.seen) {
                n += s.startsWith(service + " ") ? 1 : 0;
            }
        }
        return n;
    }

    /**
     * Returns the first adapter position with a bound holder showing tv_mer_name, skipping rows
     * without it, and fails the test if none is laid out.
     */
    private static int firstItem(RecyclerView list) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && holder.itemView.findViewById(R.id.tv_mer_name) != null) {
                return i;
            }
        }
        throw new AssertionError("no favourite row");
    }
}
