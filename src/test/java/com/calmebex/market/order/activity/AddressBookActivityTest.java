package com.calmebex.market.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.TestShopServer;
import com.calmebex.market.ViewFinder;
import com.calmebex.market.order.bean.Consignee;
import com.calmebex.market.order.ui.AddressBookActivityExt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Each test starts a TestShopServer in setUp and stops it in tearDown. answer sets the JSON reply
 * for an API name, and waitFor holds the test until that API has been asked the given number of
 * times. The rows are read only after the reply has come and the list has been laid out.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressBookActivityTest {

    /**
     * A new server for each test, so no test's canned answers carry over to the next.
     */
    private TestShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestShopServer.start();
    }

    @After
    public void tearDown() {
        // Runs after a failed test too, so the next test can start its own server.
        server.stop();
    }

    @Test
    public void theCheckoutsAddressBookHandsBackTheTappedDeliverableAddress() {
        // Three addresses. Only the third has deliveryType "0", and it is the one the test expects
        // cannot be taken.
        server.answer("miscGetaddrlist", "{\"addrList\":["
                + "{\"addrId\":\"a1\",\"name\":\"Li Lei\",\"cellPhone\":\"13812345678\",\"province\":\"P\",\"city\":\"C\",\"area\":\"A\",\"addr\":\"Road 1\"},"
                + "{\"addrId\":\"a2\",\"name\":\"Han Mei\",\"cellPhone\":\"13912345678\",\"province\":\"P\",\"city\":\"C\",\"area\":\"A\",\"addr\":\"Road 2\"},"
                + "{\"addrId\":\"a3\",\"name\":\"Far Away\",\"cellPhone\":\"13712345678\",\"province\":\"Q\",\"city\":\"D\",\"area\":\"B\",\"addr\":\"Road 3\",\"deliveryType\":\"0\"}]}");
        // Only the id of the order's current consignee is set. It matches the first address and
        // the "addressId" extra.
        Consignee current = new Consignee();
        current.setAddrId("a1");
        // as the checkout opens it to change the order's consignee
        Intent intent = new Intent().putExtra("action", 3841).putExtra("jump", "cart")
                .putExtra("fromWhere", AddressBookBaseActivity.FromWhere.SUBMIT_ORDER).putExtra("isOverseas", 0)
                .putExtra("isSeparate", 0).putExtra("isSupportStore", 0).putExtra("addressId", "a1")
                .putExtra("consignee", current).putExtra("isFast", false);
        Activity activity = Robolectric.buildActivity(AddressBookActivity.class, intent).setup().get();
        // The list is read only after the address request has been answered once. Before that the
        // recycler holds no rows.
        server.waitFor("miscGetaddrlist", 1);
        // The recycler is laid out before searching, since unlaid-out rows have no children. The
        // texts go in as the failure message.
        View list = ViewFinder.laidOut(activity.findViewById(R.id.recycler));
        assertTrue(TestShopServer.texts(list), TestShopServer.texts(list).contains("Han Mei"));

        // an address outside delivery cannot be taken
        rowOf(list, "Far Away").performClick();
        assertFalse(activity.isFinishing());

        // Tapping a deliverable row hands it back at once.
        rowOf(list, "Han Mei").performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The default of true means this passes only if the result sets "isMarket" to false.
        assertFalse(result.getBooleanExtra("isMarket", true));
        // The consignee comes back as a Serializable extra holding the tapped address's id.
        assertEquals("a2", ((Consignee) result.getSerializableExtra("consignee")).getAddrId());
    }

    @Test
    public void theSelectingAddressListShowsTheDeliveryTimeDescriptionInItsHeader() {
        server.answer("miscGetaddrlist", "{\"support_set_time_desc\":\"Time can be set\",\"addrList\":["
                + "{\"addrId\":\"a1\",\"name\":\"Li Lei\",\"cellPhone\":\"13812345678\",\"province\":\"P\",\"city\":\"C\",\"area\":\"A\",\"addr\":\"Road 1\"}]}");
        // Only the ACTION_SELECT action is given, with none of the checkout's extras.
        Activity activity = Robolectric.buildActivity(AddressBookActivityExt.class,
                new Intent().putExtra("action", AddressBookActivityExt.ACTION_SELECT)).setup().get();
        server.waitFor("miscGetaddrlist", 1);
        View list = ViewFinder.laidOut(activity.findViewById(R.id.recycler));
        assertTrue(TestShopServer.texts(list), TestShopServer.texts(list).contains("Li Lei"));
        // The reply's support_set_time_desc is expected among the list's texts, in the header.
        assertTrue(TestShopServer.texts(list), TestShopServer.texts(list).contains("Time can be set"));
    }

    /** The tappable part (R.id.root) of the list row that shows the name. */
    private static View rowOf(View list, String name) {
        // Climbs from the name's TextView to the list's direct child, which is the whole row.
        View v = ViewFinder.find(list, TextView.class, name);
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        // The click target is the row's R.id.root view, not the row itself.
        return v.findViewById(R.id.root);
    }
}
