/*
 * Drives the new-address form as opened for a fast-delivery address, with the same extras in every
 * test: fill name, phone and detail, then press save. The first test shows save is refused locally
 * until a map point is chosen, that the picker's result fills the location, and that the save
 * request carries the form, the place and its coordinates before the form closes with the saved
 * consignee. The other tests show that a server refusal keeps the form open with the server's
 * message, and that a blank name stops the save before any request.
 */
package com.calmebex.market.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.calmebex.market.R;
import com.calmebex.market.TestShopServer;
import com.calmebex.market.order.bean.Consignee;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewAddressActivityTest {

    /**
     * Its seen collection records every request it receives, so an empty one means the form sent
     * nothing.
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
    public void fastAddressNeedsAMapPointThenIsSavedAndHandedBack() {
        // as the address book opens it for a fast-delivery address
        Activity activity = Robolectric.buildActivity(NewAddressActivity.class, new Intent()
                .putExtra("fromWhere", AddressBookBaseActivity.FromWhere.USER_CENTER).putExtra("isFastAddr", true)).setup().get();
        ((EditText) activity.findViewById(R.id.receiver_name_edit)).setText("Li  Lei");
        ((EditText) activity.findViewById(R.id.receiver_phone_edit)).setText("13812345678");
        ((EditText) activity.findViewById(R.id.detail_address)).setText("Room 5");
        // No map point is set yet, so this save should only toast the map-address prompt.
        activity.findViewById(R.id.save).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.rtfn_fast_input_map_address_toast), ShadowToast.getTextOfLatestToast());
        // Checked after the toast to show the map-point check runs before any network call.
        assertTrue("no map point sends nothing", server.seen.isEmpty());

        // the map page hands back the chosen place
        activity.findViewById(R.id.area_location).performClick();
        // The location row starts the map picker for a result; the captured intent is needed to
        // route a result back to this activity.
        ShadowActivity.IntentForResult map = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AddressLocationActivity.class.getName(), map.intent.getComponent().getClassName());
        // Built with an id, a point, a title and a snippet; the title is what the location field
        // should show.
        PoiItem place = new PoiItem("poi1", new LatLonPoint(31.25, 121.5), "Park Tower", "Lane 8");
        // Delivers RESULT_OK with the place under "poiItem", as the picker would on return.
        shadowOf(activity).receiveResult(map.intent, Activity.RESULT_OK, new Intent().putExtra("poiItem", place));
        assertEquals("Park Tower", ((TextView) activity.findViewById(R.id.tv_location)).getText().toString());

        // The answer's addrInfo, not the form, is where the returned consignee's id "a9" comes
        // from.
        server.answer("miscAdminaddr", "{\"addrInfo\":{\"addrId\":\"a9\",\"name\":\"Li Lei\",\"cellPhone\":\"13812345678\",\"addr\":\"Room 5\"}}");
        activity.findViewById(R.id.save).performClick();
        server.waitFor("miscAdminaddr", 1);
        String save = server.calls("miscAdminaddr").get(0);
        // addrMap is the place's title and snippet joined by "-" ("Park Tower" + "-" + "Lane 8"),
        // and the coordinates are sent as strings, 31.25 as "31.25" and 121.5 as "121.5".
        assertTrue(save, save.contains("\"action\":1") && save.contains("\"name\":\"Li Lei\"") && save.contains("\"editfrom\":2")
                && save.contains("\"addrMap\":\"Park Tower-Lane 8\"") && save.contains("\"latitude\":\"31.25\"") && save.contains("\"longitude\":\"121.5\""));
        // A successful save closes the form with RESULT_OK and the consignee built from the
        // server's answer.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("a9", ((Consignee) shadowOf(activity).getResultIntent().getSerializableExtra("consignee")).getAddrId());
    }

    @Test
    public void aRefusedSaveShowsTheServersReasonAndKeepsTheForm() {
        Activity activity = Robolectric.buildActivity(NewAddressActivity.class, new Intent()
                .putExtra("fromWhere", AddressBookBaseActivity.FromWhere.USER_CENTER).putExtra("isFastAddr", true)).setup().get();
        ((EditText) activity.findViewById(R.id.receiver_name_edit)).setText("Li Lei");
        ((EditText) activity.findViewById(R.id.receiver_phone_edit)).setText("13812345678");
        ((EditText) activity.findViewById(R.id.detail_address)).setText("Room 5");
        // The map point is supplied first, so the local checks all pass and only the server's
        // answer decides the outcome.
        activity.findViewById(R.id.area_location).performClick();
        ShadowActivity.IntentForResult map = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(map.intent, Activity.RESULT_OK,
                new Intent().putExtra("poiItem", new PoiItem("poi1", new LatLonPoint(31.25, 121.5), "Park Tower", "Lane 8")));

        // errorCode 1 marks a refusal; the page is expected to show errorDesc word for word as its
        // toast.
        server.answer("miscAdminaddr", "{\"errorCode\":1,\"errorDesc\":\"Address book is full\",\"body\":{}}");
        activity.findViewById(R.id.save).performClick();
        server.waitFor("miscAdminaddr", 1);
        assertEquals("Address book is full", ShadowToast.getTextOfLatestToast());
        // The form stays open, keeping what was typed.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aNameOfOnlySpacesIsAskedForAgain() {
        Activity activity = Robolectric.buildActivity(NewAddressActivity.class, new Intent()
                .putExtra("fromWhere", AddressBookBaseActivity.FromWhere.USER_CENTER).putExtra("isFastAddr", true)).setup().get();
        ((EditText) activity.findViewById(R.id.receiver_name_edit)).setText("   ");
        ((EditText) activity.findViewById(R.id.receiver_phone_edit)).setText("13812345678");
        ((EditText) activity.findViewById(R.id.detail_address)).setText("Room 5");
        activity.findViewById(R.id.save).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.rtfn_input_receiver_name_toast), ShadowToast.getTextOfLatestToast());
        // Nothing reached the server, so blank-name validation happens before sending.
        assertTrue(server.seen.isEmpty());
    }
}
