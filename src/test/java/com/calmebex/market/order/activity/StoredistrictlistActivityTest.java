/*
 * Robolectric tests of the pickup store list against a TestShopServer stub. The page is opened
 * with a consignee, a region code and the current store id, and on creation it asks
 * getstoredistrictlist for page 1 of that county's stores. Tapping a store finishes the page and
 * stores it in the account info. A failed next page is asked for again on the next scroll. Picking
 * another region through AddressSelectionActivity asks for the stores of the new county.
 */
package com.calmebex.market.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calmebex.market.R;
import com.calmebex.market.common.location.AddressManager;
import com.calmebex.market.TestShopServer;
import com.calmebex.market.ViewFinder;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.order.bean.AddressInfo;
import com.calmebex.pulltorefresh.PullRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StoredistrictlistActivityTest {

    /** One pickup store in the user's city (the account's default city code). */
    private static final String STORES = "{\"end\":true,\"storelist\":[{\"storeId\":\"s1\",\"storeName\":\"North Gate\","
            + "\"storeTypeName\":\"Corner Shop\",\"storeAddr\":\"Road 9\",\"storePhone\":\"021-1234\",\"provinceCode\":\"CS000016\"}]}";

    private TestShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestShopServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the store list as the address book does for the checkout's pickup consignee. */
    private StoredistrictlistActivity open() {
        // The selectCode "CS000016-C1-A1" goes out as "A1", only its last dash-separated part. The
        // storeId "s0" is sent as the store already chosen.
        Intent intent = new Intent().putExtra("name", "Li Lei").putExtra("phone", "13812345678")
                .putExtra("lat", "31.2").putExtra("lng", "121.4").putExtra("selectCode", "CS000016-C1-A1")
                .putExtra("province", "P").putExtra("city", "C").putExtra("county", "A")
                .putExtra("provinceCode", "CS000016-C1-A1").putExtra("storeId", "s0")
                .putIntegerArrayListExtra("cvsType", new ArrayList<Integer>(Arrays.asList(1)));
        // setup() runs the whole lifecycle, so the first store request is already sent when this
        // returns.
        return Robolectric.buildActivity(StoredistrictlistActivity.class, intent).setup().get();
    }

    @Test
    public void storesOfTheCountyAreListedAndThePickedOneIsKeptForTheOrder() {
        server.answer("getstoredistrictlist", STORES);
        // the user's city is the stores' one (another test may have moved it)
        AddressManager.getInstance().setCityCode("CS000016");
        StoredistrictlistActivity activity = open();
        server.waitFor("getstoredistrictlist", 1);
        String sent = server.calls("getstoredistrictlist").get(0);
        assertTrue(sent, sent.contains("\"selectCode\":\"A1\"") && sent.contains("\"storeId\":\"s0\"") && sent.contains("\"page\":1"));
        // laidOut gives the recycler view a layout so its rows exist. A row's text joins
        // storeTypeName and storeName with a space, which gives "Corner Shop North Gate".
        View list = ViewFinder.laidOut(((PullRecyclerView) activity.findViewById(R.id.prView)).getRefreshableView());
        assertTrue(TestShopServer.texts(list), TestShopServer.texts(list).contains("Corner Shop North Gate"));

        // The click listener sits on the row's root view. The tap replaces the account's stored
        // store "s0" with the picked "s1".
        list.findViewById(R.id.root).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("s1", FNApplication.getInstance().getAccountInfo().localUserInfo.storelist.getStoreId());
    }

    @Test
    public void aNextPageThatFailedIsAskedAgainAtTheNextScroll() {
        // The three answers are served in call order: page 1 says more follow, page 2 fails with
        // errorCode 1, and the third call gets a normal page.
        server.answer("getstoredistrictlist", STORES.replace("\"end\":true", "\"end\":false"));
        server.answer("getstoredistrictlist", "{\"errorCode\":1,\"errorDesc\":\"busy\",\"body\":{}}");
        server.answer("getstoredistrictlist", STORES);
        StoredistrictlistActivity activity = open(); // its one row shows the list's end, so page 2 is asked at once
        server.waitFor("getstoredistrictlist", 2);
        // This call stands in for the list reaching its end again. The third request must ask for
        // page 2 again, which shows that the failed page did not advance the page counter.
        activity.isLoadMoreEnabled(); // the list scrolled to its end again
        server.waitFor("getstoredistrictlist", 3);
        String again = server.calls("getstoredistrictlist").get(2);
        assertTrue(again, again.contains("\"page\":2"));
    }

    @Test
    public void anotherCountyPickedThroughTheRegionPagesAsksTheStoresThere() {
        // No store answer is queued here; the test only waits for the first request before
        // changing the region.
        StoredistrictlistActivity activity = open();
        server.waitFor("getstoredistrictlist", 1);
        // The province's parentCode "p2", not its code, is what the next level request sends as
        // areaCode.
        server.answer("citylistGetprovinces", "{\"address\":[{\"area\":\"East\",\"province\":[{\"name\":\"P2\",\"code\":\"CS000016\",\"parentCode\":\"p2\",\"type\":\"1\"}]}]}");
        activity.findViewById(R.id.tv_city).performClick();
        server.waitFor("citylistGetprovinces", 1);
        // Robolectric records the start instead of launching it, so the region page is built by
        // hand from the recorded intent.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AddressSelectionActivity.class.getName(), started.intent.getComponent().getClassName());

        // province, then city, then a county with no towns under it closes the region pages
        AddressSelectionActivity regions = Robolectric.buildActivity(AddressSelectionActivity.class, started.intent).setup().get();
        // Each level's answer is queued before the tap that asks for it: cities before P2 is
        // tapped, counties before C2.
        server.answer("citylistGetNextAddress", "{\"address\":[{\"name\":\"C2\",\"code\":\"c2\",\"parentCode\":\"pc2\",\"type\":\"2\"}]}");
        tapRow(regions, "P2");
        server.waitFor("citylistGetNextAddress", 1);
        assertTrue(server.calls("citylistGetNextAddress").get(0).contains("\"areaCode\":\"p2\""));
        server.answer("citylistGetNextAddress", "{\"address\":[{\"name\":\"A2\",\"code\":\"a2\",\"parentCode\":\"pa2\",\"type\":\"3\"}]}");
        tapRow(regions, "C2");
        server.waitFor("citylistGetNextAddress", 2);
        // A2 has type "3", a county. Tapping it sends no further request and finishes the region
        // page with its result.
        tapRow(regions, "A2");
        assertTrue(regions.isFinishing());
        Intent picked = shadowOf(regions).getResultIntent();
        AddressInfo info = (AddressInfo) picked.getSerializableExtra("address_info");
        assertEquals("P2 C2 A2", info.getProvince() + " " + info.getCity() + " " + info.getCounty());

        // back on the store list: the county is shown and its stores are asked for
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, picked);
        server.waitFor("getstoredistrictlist", 2);
        // The shown region ends with a trailing space after the county. The second store request
        // sends the county's whole code "a2", which has no dashes.
        assertEquals("P2 C2 A2 ", ((android.widget.TextView) activity.findViewById(R.id.tv_city)).getText().toString());
        assertTrue(server.calls("getstoredistrictlist").get(1).contains("\"selectCode\":\"a2\""));
    }

    /**
     * The name's TextView is found in the laid-out list and its parent row is clicked, since the
     * row holds the click listener. If the name is missing, the failure message lists every text
     * shown.
     */
    private static void tapRow(Activity regions, String name) {
        View list = ViewFinder.laidOut(regions.findViewById(R.id.recycler_view));
        android.widget.TextView row = ViewFinder.find(list, android.widget.TextView.class, name);
        assertTrue(TestShopServer.texts(list), row != null);
        ((View) row.getParent()).performClick();
    }
}
