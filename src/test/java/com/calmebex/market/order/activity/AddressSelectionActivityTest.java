/*
 * Checks the region picker when it opens at a county's towns, with the test server answering the
 * next-level lookup with one street. Tapping the town fetches that street, and tapping the street
 * ends the pick. The picker then finishes with RESULT_OK and hands back an AddressInfo that
 * carries the town's name and the street's code.
 */
package com.calmebex.market.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.TestShopServer;
import com.calmebex.market.ViewFinder;
import com.calmebex.market.order.bean.AddressInfo;
import com.calmebex.market.order.bean.AreaBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The step-by-step region picker of the address form. */
@RunWith(RobolectricTestRunner.class)
public class AddressSelectionActivityTest {

    /**
     * Started before and stopped after each test, so every test registers its own canned answers.
     */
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
    public void aStreetPickedUnderATownEndsThePick() {
        // Province, city and county are already filled, so the pick starts below the county.
        AddressInfo address = new AddressInfo();
        address.setProvince("P");
        address.setCity("C");
        address.setCounty("A");
        AreaBean.Area town = new AreaBean.Area();
        town.setName("T1");
        town.setCode("t1");
        // The parent code chains every level's code down to this town.
        town.setParentCode("p-c-a-t1");
        town.setType("5");
        ArrayList<AreaBean.Area> towns = new ArrayList<AreaBean.Area>();
        towns.add(town);
        // opened at the county's towns, as the address form does for its town row
        Activity regions = Robolectric.buildActivity(AddressSelectionActivity.class, new Intent()
                .putExtra(AddressSelectionActivity.EXTRA_ACTION, AddressSelectionActivity.ACTION_EDIT)
                .putExtra(AddressSelectionActivity.EXTRA_ADDRESS_INFO, address)
                .putExtra(AddressSelectionActivity.TOWNS_KEY, towns)
                .putExtra(AddressSelectionActivity.WHICH_KEY, true)).setup().get();

        // The answer must be registered before the tap, because tapping the town is what sends
        // this request.
        server.answer("citylistGetNextAddress", "{\"address\":[{\"name\":\"S1\",\"code\":\"s1\",\"parentCode\":\"p-c-a-t1-s1\",\"type\":\"4\"}]}");
        tapRow(regions, "T1");
        // Waits for one request before tapping the street, since the street row only exists once
        // its answer has been bound.
        server.waitFor("citylistGetNextAddress", 1);
        tapRow(regions, "S1");

        // Picking the street is the last step, so the activity must already be finishing with its
        // result set.
        assertTrue(regions.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(regions).getResultCode());
        AddressInfo picked = (AddressInfo) shadowOf(regions).getResultIntent().getSerializableExtra(AddressSelectionActivity.EXTRA_ADDRESS_INFO);
        assertEquals("T1", picked.getTown());
        // The town comes back as its name, while the street comes back as its code in the codes
        // map under STREET_KEY.
        assertEquals("s1", picked.getCodes().get(AddressSelectionActivity.STREET_KEY));
    }

    /**
     * Lays the list out before searching, so rows bound since the last layout are found.
     */
    private static void tapRow(Activity regions, String name) {
        View list = ViewFinder.laidOut(regions.findViewById(R.id.recycler_view));
        TextView row = ViewFinder.find(list, TextView.class, name);
        // If the row is missing, the failure message lists every text the list shows.
        assertTrue(TestShopServer.texts(list), row != null);
        ((View) row.getParent()).performClick();
    }
}
