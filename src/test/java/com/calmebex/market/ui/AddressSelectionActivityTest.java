/*
 * Walks the region picker that the address edit page opens. The edit page first asks the server
 * for the delivery areas. It then starts AddressSelectionActivity for a result, and the test
 * builds that activity from the captured intent. Tapping a province, a city and a district closes
 * the picker. Its result intent is fed back to the edit page, which shows the three names and
 * saves the district's code as the zip.
 */
package com.calmebex.market.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AddressSelectionActivityTest {

    private TestShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestShopServer.start();
        // cityInfo is static and may still hold areas from an earlier test. It is cleared here so
        // the area tap asks the server, which the wait below depends on.
        AddressBookActivityExt.cityInfo = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theAreaPickedProvinceCityDistrictGoesBackIntoTheEditedAddress() {
        Consignee consignee = new Consignee();
        consignee.setAddrId("a1");
        consignee.setName("Li Lei");
        consignee.setCellPhone("13812345678");
        consignee.setProvince("P");
        consignee.setCity("C");
        consignee.setArea("A");
        consignee.setAddr("Road 1");
        consignee.setZip("410000");
        Activity edit = Robolectric.buildActivity(AddressEditActivity.class,
                new Intent().putExtra("consignee", consignee).putExtra("isFastAddr", false)).setup().get();

        // the delivery areas are asked first, then the region pages open on them
        server.answer("citylistDeliveryarea", "{\"province_groups\":[{\"name\":\"East\",\"list\":[{\"code\":\"p2\",\"name\":\"P2\"}]}],"
                + "\"cityList\":[{\"code\":\"p2\",\"name\":\"P2\",\"child\":[{\"code\":\"c2\",\"name\":\"C2\","
                + "\"child\":[{\"code\":\"a2\",\"name\":\"A2\"}]}]}]}");
        edit.findViewById(R.id.area_select).performClick();
        server.waitFor("citylistDeliveryarea", 1);
        // The edit page must start the picker for a result; the captured intent is reused to build
        // it.
        ShadowActivity.IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(AddressSelectionActivity.class.getName(), started.intent.getComponent().getClassName());

        // The picker is built from the very intent the edit page sent, so it sees the same extras.
        Activity regions = Robolectric.buildActivity(AddressSelectionActivity.class, started.intent).setup().get();
        tap(regions, "P2");
        tap(regions, "C2");
        tap(regions, "A2");
        // Picking the district ends the picker without any further tap.
        assertTrue(regions.isFinishing());
        // The picker's result intent is handed back to the edit page the way the system would
        // deliver it.
        shadowOf(edit).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(regions).getResultIntent());
        // The three picked names are shown joined by single spaces.
        assertEquals("P2 C2 A2", ((TextView) edit.findViewById(R.id.area)).getText().toString());

        // saving sends the district's code as the address's zip
        edit.findViewById(R.id.save).performClick();
        server.waitFor("miscAdminaddr", 1);
        String save = server.calls("miscAdminaddr").get(0);
        // The zip sent is the district's code a2, not the 410000 the consignee started with.
        assertTrue(save, save.contains("\"zip\":\"a2\""));
    }

    /**
     * Finds the ListView inside the picker's container and clicks the first row whose texts
     * contain the name. If no row matches, the test fails and the message lists every text in the
     * list.
     */
    private static void tap(Activity regions, String name) {
        // Runs pending main-thread work first, so a level loaded or swapped in by the previous tap
        // is in place.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ViewFinder.laidOut(ViewFinder.find(regions.findViewById(R.id.container), ListView.class, null));
        int pos = 0;
        // Only rows that are laid out as children are searched, so the wanted row has to be among
        // them.
        while (pos < list.getChildCount() && !TestShopServer.texts(list.getChildAt(pos)).contains(name)) {
            pos++;
        }
        assertTrue(TestShopServer.texts(list), pos < list.getChildCount());
        list.performItemClick(list.getChildAt(pos), pos, list.getItemIdAtPosition(pos));
    }
}
