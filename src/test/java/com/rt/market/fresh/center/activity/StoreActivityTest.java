/*
 * Covers the store list when no location is known. The page loads the city list, then asks
 * addressGetStoreList for the first page of the city it settles on. It lists each store, and
 * tapping one opens that store's delivery area. An empty store list shows the empty page instead.
 */
package com.rt.market.fresh.center.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.rt.market.fresh.FreshServer;
import com.rt.market.fresh.address.activity.DistributionScopeActivity;

import lib.res.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {

    private FreshServer server;

    @Before
    public void setUp() throws Exception {
        server = new FreshServer();
        // Both tests start the page, which asks for the city list before the stores, so this
        // answer is shared in setUp.
        server.answer("addressGetCityList", "{\"citylist\":[{\"key\":\"S\",\"citys\":[{\"name\":\"上海市\",\"code\":\"021\"}]}]}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void withoutALocationTheStoresOfTheDefaultCityAreListedAndOneOpensItsDeliveryArea() {
        server.answer("addressGetStoreList", "{\"page\":1,\"end\":true,\"storelist\":[{\"storeCode\":\"st9\","
                + "\"storeTypeName\":\"Fresh Hub\",\"storeAddr\":\"9 Road\",\"storePhone\":\"021-1\"}]}");
        StoreActivity activity = Robolectric.buildActivity(StoreActivity.class).setup().get();
        // Two requests: the city list, then the store list.
        server.waitFor(2);
        String call = server.call("addressGetStoreList");
        // 021 is the code of the only city the city list returned, and the first page is
        // pageIndex=1.
        assertTrue(call, call.contains("cityCode=021") && call.contains("pageIndex=1"));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_store);
        assertEquals(View.VISIBLE, list.getVisibility());
        list.measure(0, 0);
        // The list must be laid out before its first row exists.
        list.layout(0, 0, 1080, 1920);
        View store = list.getChildAt(0);
        // storeTypeName is what the row shows as the store's name.
        assertEquals("Fresh Hub", ((TextView) store.findViewById(R.id.tv_si_name)).getText().toString());
        store.performClick();
        Intent scope = shadowOf(activity).getNextStartedActivity();
        assertEquals(DistributionScopeActivity.class.getName(), scope.getComponent().getClassName());
        // storeCode is passed on under DistributionScopeActivity.STORE_ID.
        assertEquals("st9", scope.getStringExtra(DistributionScopeActivity.STORE_ID));
    }

    @Test
    public void noStoresInTheCityShowsTheEmptyPage() {
        server.answer("addressGetStoreList", "{\"page\":1,\"end\":true,\"storelist\":[]}");
        StoreActivity activity = Robolectric.buildActivity(StoreActivity.class).setup().get();
        server.waitFor(2);
        // An empty storelist shows the no-data layout and hides the list.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_store_no_data).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rv_store).getVisibility());
    }
}
