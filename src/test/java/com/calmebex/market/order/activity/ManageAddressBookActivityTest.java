/*
 * Serves a one-entry address list from the local test server and opens the address book as the
 * user centre would. It then lays out the list by hand so its row is bound, checks the row shows
 * the name, and checks that the row's edit button starts the edit screen carrying that address.
 */
package com.calmebex.market.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.calmebex.market.R;
import com.calmebex.market.TestShopServer;
import com.calmebex.market.order.bean.Consignee;
import com.calmebex.market.ui.AddressEditActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManageAddressBookActivityTest {

    /**
     * A fresh server per test, stopped afterwards, so answers and recorded calls from one test
     * never reach another.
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
    public void addressBookListsAddressesAndEditOpensTheEditPageWithIt() {
        // Registered before the activity is built, because setup() already sends the list request.
        server.answer("miscGetaddrlist", "{\"addrList\":[{\"addrId\":\"a1\",\"name\":\"Li Lei\",\"cellPhone\":\"13812345678\","
                + "\"province\":\"P\",\"city\":\"C\",\"area\":\"A\",\"addr\":\"Road 1\",\"zip\":\"410000\"}]}");
        // as the user centre opens it
        ManageAddressBookActivity activity = Robolectric.buildActivity(ManageAddressBookActivity.class,
                new Intent().putExtra("fromWhere", AddressBookBaseActivity.FromWhere.USER_CENTER)).setup().get();
        // Blocks until one list request has arrived, so the answer is in hand before the list is
        // read.
        server.waitFor("miscGetaddrlist", 1);
        View list = activity.findViewById(R.id.recycler);
        // The list is measured and laid out at a fixed 480x3000 so it creates and binds its rows;
        // without a layout pass it has no child views and the text check below finds nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 3000);
        // The failure message is every text in the list, which shows what was bound instead.
        assertTrue(TestShopServer.texts(list), TestShopServer.texts(list).contains("Li Lei"));

        list.findViewById(R.id.edit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddressEditActivity.class.getName(), edit.getComponent().getClassName());
        // The consignee handed to the edit screen carries addrId "a1" from the served JSON, so the
        // tapped row's own object is passed on.
        assertEquals("a1", ((Consignee) edit.getSerializableExtra("consignee")).getAddrId());
    }
}
