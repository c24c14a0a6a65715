/*
 * Opens the address edit page with a consignee as the checkout page would. A phone number that
 * fails the check shows a toast and sends nothing. A valid edit is saved to the server, and the
 * page closes with RESULT_OK. TestShopServer records each call, and the assertions read the
 * recorded JSON.
 */
package com.calmebex.market.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddressEditActivityTest {

    /**
     * Records each request by method name and lets tests queue answers.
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
    public void editedAddressIsCheckedThenSavedAndThePageCloses() {
        Consignee consignee = new Consignee();
        consignee.setAddrId("a1");
        consignee.setName("Li Lei");
        consignee.setCellPhone("13812345678");
        consignee.setProvince("P");
        consignee.setCity("C");
        consignee.setArea("A");
        consignee.setAddr("Road 1");
        consignee.setZip("410000");
        // as the checkout page opens it for the order's consignee
        Activity activity = Robolectric.buildActivity(AddressEditActivity.class,
                new Intent().putExtra("consignee", consignee).putExtra("isFastAddr", false)).setup().get();
        // The phone field must be prefilled from the consignee extra.
        EditText phone = (EditText) activity.findViewById(R.id.receiver_phone_edit);
        assertEquals("13812345678", phone.getText().toString());

        // "123" fails the phone check, so save must stop at the toast.
        phone.setText("123");
        activity.findViewById(R.id.save).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.input_valid_phone_toast), ShadowToast.getTextOfLatestToast());
        // An empty record shows no request was made at all, not just no save.
        assertTrue("a bad phone sends nothing", server.seen.isEmpty());

        phone.setText("13912345678");
        ((EditText) activity.findViewById(R.id.receiver_detail_address_edit)).setText("Road  2");
        // The address was typed with two spaces, yet the save must send "Road 2". The assertion
        // holds only if the inner spaces are collapsed before sending.
        activity.findViewById(R.id.save).performClick();
        // Waits for one save call. That call is an edit: action 2 with the consignee's addrId.
        server.waitFor("miscAdminaddr", 1);
        String save = server.calls("miscAdminaddr").get(0);
        assertTrue(save, save.contains("\"action\":2") && save.contains("\"addrId\":\"a1\"")
                && save.contains("\"cellPhone\":\"13912345678\"") && save.contains("\"addr\":\"Road 2\""));
        // The page finishes with RESULT_OK once the save is done.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
