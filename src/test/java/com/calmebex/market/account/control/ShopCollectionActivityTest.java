/*
 * Drives the collected-shops screen against a local test server, with listing answers queued
 * before the activity opens. One test loads two shops, enters edit mode, selects one and confirms
 * the delete dialog. It then checks the delete request and that the reload leaves one row. The
 * other test triggers a second page through the scroll listener and checks that an empty later
 * page leaves the listed shops and the edit button in place.
 */
package com.calmebex.market.account.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.market.R;
import com.calmebex.market.TestShopServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Collected shops: the list shows the answered shops, and removing a selected one asks the server and reloads. */
@RunWith(RobolectricTestRunner.class)
public class ShopCollectionActivityTest {

    private TestShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestShopServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aSelectedShopIsRemovedAndTheListReloaded() {
        // Two listing answers: the first fills the list with shops 11 and 12, the second, with
        // only 11, is meant for the reload after the delete.
        server.answer("mallListing", "{\"data\":{\"end\":1,\"mall\":[{\"id\":11,\"storeName\":\"鲜果铺\"},{\"id\":12,\"storeName\":\"粮油店\"}]}}");
        server.answer("mallListing", "{\"data\":{\"end\":1,\"mall\":[{\"id\":11,\"storeName\":\"鲜果铺\"}]}}");
        ShopCollectionActivity activity = Robolectric.buildActivity(ShopCollectionActivity.class).setup().get();
        server.waitFor("mallListing", 1);
        // Runs the main looper for a simulated second so the reply posted back from the request
        // reaches the adapter before the count is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The first load asks for page index 0.
        assertTrue(server.calls("mallListing").get(0).contains("\"index\":0"));
        ListView list = (ListView) activity.findViewById(R.id.collect_list);
        // Footer views are subtracted so only shop rows are counted.
        assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());

        activity.findViewById(R.id.btn_right).performClick();   // edit
        list.performItemClick(null, 1, 12);                    // select 粮油店
        activity.findViewById(R.id.btn_del).performClick();
        // The last MaterialDialog shown is taken as the delete confirmation; if none was shown,
        // dialog stays null and the click below throws.
        MaterialDialog dialog = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof MaterialDialog) {
                dialog = (MaterialDialog) d;
            }
        }
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        server.waitFor("mallDelete", 1);
        // The selected shop's id is sent as the string "12" in ids.
        assertTrue(server.calls("mallDelete").get(0), server.calls("mallDelete").get(0).contains("\"ids\":\"12\""));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A count of 2 waits for the reload that follows the delete, and the idle after it lets
        // that reply reach the list.
        server.waitFor("mallListing", 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        // The one remaining row renders the kept shop, 鲜果铺.
        assertEquals("鲜果铺 | ", TestShopServer.texts(list.getAdapter().getView(0, null, list)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_right).getVisibility());
    }

    @Test
    public void anEmptyLaterPageKeepsTheShopsListed() {
        // end 0 on the first page leaves room for another page; the second answer is an empty page
        // with end 1.
        server.answer("mallListing", "{\"data\":{\"end\":0,\"mall\":[{\"id\":11,\"storeName\":\"鲜果铺\"},{\"id\":12,\"storeName\":\"粮油店\"}]}}");
        server.answer("mallListing", "{\"data\":{\"end\":1,\"mall\":[]}}");
        ShopCollectionActivity activity = Robolectric.buildActivity(ShopCollectionActivity.class).setup().get();
        server.waitFor("mallListing", 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView list = (ListView) activity.findViewById(R.id.collect_list);
        // Reporting the idle scroll state to a new ListScrollListener on this activity prompts the
        // next-page request that waitFor checks below.
        new ListScrollListener(activity).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        server.waitFor("mallListing", 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The second request asks for page index 1, after index 0 on the first load.
        assertTrue(server.calls("mallListing").get(1).contains("\"index\":1"));
        assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
        // The no-data layout stays hidden because the earlier rows remain.
        assertEquals(View.GONE, activity.findViewById(R.id.collect_list_no_data_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_right).getVisibility());
    }
}
