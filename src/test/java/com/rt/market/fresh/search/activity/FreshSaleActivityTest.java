/*
 * Builds FreshSaleActivity for module id "7" against FreshServer. Tests check that the loading
 * dialog is gone after the tab request. They also check that a tab's goods appear in the first
 * page of the ViewPager after a list header, with no extra footer row.
 */
package com.rt.market.fresh.search.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.rt.market.fresh.FreshServer;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;

import lib.resource.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FreshSaleActivityTest {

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

    @Test
    public void theLoadingDialogClosesOnceTheTabsHaveCome() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreshSaleActivity.class)
                .putExtra(FreshSaleActivity.EXTRA_MODULE_ID, "7");
        // No answer is registered here, so the test only needs the tab call to have been made and
        // the dialog to be gone afterwards.
        Robolectric.buildActivity(FreshSaleActivity.class, intent).setup();
        server.waitFor(1);
        assertTrue(server.call("merchandiseGetFreshSpecialSaleTab") != null);
        // LoadingDialogManager is a singleton, so its isShowing() reflects the dialog the activity
        // opened.
        assertFalse(LoadingDialogManager.getInstance().isShowing());
    }

    @Test
    public void aTabsGoodsAreListedBelowTheListsHeaderWithoutALoadingFooter() {
        // answer returns the server, so the tab answer and the goods answer chain. The tab list
        // must come first for the goods call to follow.
        server.answer("merchandiseGetFreshSpecialSaleTab", "{\"tabs\":[{\"title\":\"Today\",\"type\":1}]}")
                .answer("merchandiseGetFreshSpecialSale", "{\"merchandise_list\":[{\"sm_seq\":\"m1\",\"sm_name\":\"Pear\",\"sm_pic\":\"http://localhost/p.png\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreshSaleActivity.class)
                .putExtra(FreshSaleActivity.EXTRA_MODULE_ID, "7");
        FreshSaleActivity activity = Robolectric.buildActivity(FreshSaleActivity.class, intent).setup().get();
        // Two calls: the tabs, then the first tab's goods.
        server.waitFor(2);
        RecyclerView list = (RecyclerView) ((ViewPager) activity.findViewById(R.id.vp_sale)).getChildAt(0);
        // 2 is the header row plus the one goods item; a loading footer would make it 3.
        assertEquals(2, list.getAdapter().getItemCount());
        // Child 0 is the header, so the goods row with "Pear" is child 1.
        assertEquals("Pear", ((TextView) list.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
    }
}
