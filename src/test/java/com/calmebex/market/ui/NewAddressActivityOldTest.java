/*
 * The test queues a delivery-area answer with a single chain, and the area picker is three
 * successive dialogs. Taking the first item in each fills the area field. The save must then send
 * a new address with action 1, carrying the district name as the area and its code as the zip. A
 * second test checks that a name of only spaces is refused before any request.
 */
package com.calmebex.market.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.TestShopServer;
import com.calmebex.market.order.ui.AddressBookActivityExt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The older new-address form: the area is picked province, city, district from the delivery area, and the address is saved with the district's code. */
@RunWith(RobolectricTestRunner.class)
public class NewAddressActivityOldTest {

    private TestShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestShopServer.start();
        // cityInfo is static, so it is cleared before the test so the picker fetches the areas
        // from the server.
        AddressBookActivityExt.cityInfo = null;
    }

    @After
    public void tearDown() {
        server.stop();
        // It is cleared again afterwards so later tests do not see these areas.
        AddressBookActivityExt.cityInfo = null;
    }

    @Test
    public void thePickedAreaIsSavedWithTheAddress() {
        // One province with code 1, one city with code 11 and one district with code 111.
        server.answer("citylistDeliveryarea", "{\"cityList\":[{\"name\":\"上海\",\"code\":\"1\",\"child\":["
                + "{\"name\":\"上海市\",\"code\":\"11\",\"child\":[{\"name\":\"浦东新区\",\"code\":\"111\"}]}]}]}");
        // The save answer returns an addrId, which the page receives once the address is created.
        server.answer("miscAdminaddr", "{\"addrInfo\":{\"addrId\":\"A1\"}}");
        NewAddressActivityOld activity = Robolectric.buildActivity(NewAddressActivityOld.class).setup().get();

        activity.findViewById(R.id.area_selection_layout).performClick();
        server.waitFor("citylistDeliveryarea", 1);
        // Each click picks the first item of the latest dialog and opens the next level: province,
        // then city, then district.
        for (int level = 0; level < 3; level++) {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        }
        // The three picked names are joined by single spaces.
        assertEquals("上海 上海市 浦东新区", ((TextView) activity.findViewById(R.id.area_selection)).getText().toString());

        ((EditText) activity.findViewById(R.id.receiver_name_edit)).setText("张三");
        ((EditText) activity.findViewById(R.id.receiver_phone_edit)).setText("13800000001");
        ((EditText) activity.findViewById(R.id.detail_address)).setText("世纪大道1号");
        activity.findViewById(R.id.save).performClick();
        server.waitFor("miscAdminaddr", 1);

        String sent = server.calls("miscAdminaddr").get(0);
        // Action 1 creates a new address; the edit page saves with action 2. The area sent is the
        // district's name, and the zip is the district's code 111.
        assertTrue(sent, sent.contains("\"action\":1") && sent.contains("\"name\":\"张三\"") && sent.contains("\"area\":\"浦东新区\"")
                && sent.contains("\"zip\":\"111\""));
        // The page returns RESULT_OK and closes once the save is answered.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNameOfOnlySpacesIsAskedForAgain() {
        NewAddressActivityOld activity = Robolectric.buildActivity(NewAddressActivityOld.class).setup().get();
        ((EditText) activity.findViewById(R.id.receiver_name_edit)).setText("   ");
        ((EditText) activity.findViewById(R.id.receiver_phone_edit)).setText("13800000001");
        ((EditText) activity.findViewById(R.id.detail_address)).setText("世纪大道1号");
        activity.findViewById(R.id.save).performClick();
        // The name check fails first and shows its toast, and the page stays open.
        assertEquals(activity.getString(R.string.input_receiver_name_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
