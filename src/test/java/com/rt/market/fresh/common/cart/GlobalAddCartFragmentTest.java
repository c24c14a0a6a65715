/*
 * Tests that the add-to-cart dialog closes itself when the goods spec cannot be shown. A local
 * FreshServer is created before each test and stopped after it, and it gives canned answers per
 * request name. The first test makes the goodsDetail fetch fail and expects the fragment to be
 * removed. The second recreates the host activity while the dialog is open and expects no fragment
 * under the dialog's tag afterward.
 */
package com.rt.market.fresh.common.cart;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.rt.market.fresh.FreshServer;
import com.rt.market.fresh.account.bean.FrequentBuyItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GlobalAddCartFragmentTest {

    /**
     * A new server is made for each test, so canned answers and recorded calls never carry over
     * between tests.
     */
    private FreshServer server;

    @Before
    public void setUp() throws Exception {
        server = new FreshServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aFailedSpecFetchClosesTheDialog() {
        // The goodsDetail answer carries a nonzero errorCode, which should make the dialog give
        // up.
        server.answerRaw("goodsDetail", "{\"errorCode\":1,\"errorDesc\":\"gone\"}");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrequentBuyItem item = new FrequentBuyItem();
        // Setting is_pop to 1 makes the item go down the path that fetches goodsDetail.
        item.is_pop = 1;
        GlobalAddCartFragment fragment = GlobalAddCartFragment.newInstance(GlobalAddCartFragment.OPTION_2, "m1", item);
        fragment.showDialog(activity.getSupportFragmentManager(), new CartAddListenerAdapter());
        // The test waits for one recorded call before asserting, so the assertion runs after the
        // request has been made.
        server.waitFor(1);
        // On failure, the message lists every call the server saw.
        assertTrue(server.seen.toString(), server.call("goodsDetail") != null);
        assertFalse(fragment.isAdded());
    }

    @Test
    public void aDialogRecreatedWhileTheSpecPageIsOpenCloses() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FrequentBuyItem item = new FrequentBuyItem();
        item.is_pop = 1;
        GlobalAddCartFragment.newInstance(GlobalAddCartFragment.OPTION_1, "m1", item)
                .showDialog(controller.get().getSupportFragmentManager(), new CartAddListenerAdapter());
        // Recreate destroys the activity and builds a new one, restoring any fragments that were
        // saved.
        controller.recreate();
        // No fragment under the dialog's tag may survive the recreation.
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("GlobalAddCartFragment"));
    }
}
