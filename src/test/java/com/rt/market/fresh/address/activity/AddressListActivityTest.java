/*
 * Drives the address list screen against FreshServer, which is given the JSON to answer for each
 * interface name and, through call, returns what a request sent. setUp loads two addresses, Ann as
 * the default and Bob. Each test clicks inside a row, then checks both the request and what the
 * screen shows afterwards. The count passed to waitFor rises by one for each request a test
 * expects, with the list load in setUp counted as the first.
 */
package com.rt.market.fresh.address.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rt.market.fresh.FreshServer;

import lib.resource.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AddressListActivityTest {

    private FreshServer server;
    private AddressListActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new FreshServer();
        server.answer("addressGetAddressList", "{\"addrList\":[{\"addrId\":\"a1\",\"name\":\"Ann\",\"isDefault\":\"1\"},"
                + "{\"addrId\":\"a2\",\"name\":\"Bob\",\"isDefault\":\"0\"}]}");
        activity = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        server.waitFor(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_address_list).getVisibility());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private View row(int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_address);
        // RecyclerView creates its child views only during layout, so the list is measured and
        // laid out on a 1080 by 1920 area before a child is fetched. With two short rows, child
        // index 1 is Bob's row.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }

    @Test
    public void makingAnAddressTheDefaultMovesTheMarkToIt() {
        server.answer("addressDefaultAddress", "{\"status\":\"1\"}");
        row(1).findViewById(R.id.layout_default).performClick();
        server.waitFor(2);
        assertTrue(server.call("addressDefaultAddress").contains("addrId=a2"));
        // The check mark must leave Ann's row and appear on Bob's, whose id a2 was the one sent.
        assertFalse(((CheckBox) row(0).findViewById(R.id.iv_check)).isChecked());
        assertTrue(((CheckBox) row(1).findViewById(R.id.iv_check)).isChecked());
    }

    @Test
    public void deletingAnAddressAsksFirstThenReloadsTheList() {
        row(1).findViewById(R.id.layout_delete).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // These replies are set only after the delete click, because nothing is sent until the
        // dialog is confirmed. The second reply answers the reload that follows the delete with an
        // empty list, which must replace the list layout with the no-data layout.
        server.answer("addressDelete", "{\"success\":\"1\"}");
        server.answer("addressGetAddressList", "{\"addrList\":[]}");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        server.waitFor(3);
        String call = server.call("addressDelete");
        assertTrue(call, call.contains("addrId=a2") && call.contains("action=2"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_no_data).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_address_list).getVisibility());
    }
}
