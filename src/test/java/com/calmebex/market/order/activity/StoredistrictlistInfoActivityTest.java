/*
 * Robolectric tests of the pickup contact page against a TestShopServer stub. The page is opened
 * with a name and phone and shows the phone masked. Saving sends the name and the full phone to
 * checkUserInfo. On success the contact becomes the account's pickup contact; on an error the
 * reason is toasted and the page stays open.
 */
package com.calmebex.market.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.calmebex.market.R;
import com.calmebex.market.TestShopServer;
import com.calmebex.market.application.FNApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoredistrictlistInfoActivityTest {

    private TestShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestShopServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the pickup contact page as the store list's contact row does. */
    private Activity open() {
        return Robolectric.buildActivity(StoredistrictlistInfoActivity.class,
                new Intent().putExtra("name", "Li Lei").putExtra("phone", "13812345678")).setup().get();
    }

    @Test
    public void aChangedNameIsCheckedWithTheKeptPhoneAndBecomesThePickupContact() {
        Activity activity = open();
        EditText phone = (EditText) activity.findViewById(R.id.receiver_phone_edit);
        // The eleven-digit "13812345678" keeps its first two and last two digits, and the seven
        // between become stars.
        assertEquals("13*******78", phone.getText().toString());
        ((EditText) activity.findViewById(R.id.receiver_name_edit)).setText("Han Mei");
        // An empty object answer counts as a pass, so the save finishes the page.
        server.answer("checkUserInfo", "{}");
        activity.findViewById(R.id.save).performClick();
        server.waitFor("checkUserInfo", 1);
        String sent = server.calls("checkUserInfo").get(0);
        // The field shows the masked phone, but the request carries the full number from the
        // intent.
        assertTrue(sent, sent.contains("\"name\":\"Han Mei\"") && sent.contains("\"phone\":\"13812345678\""));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // On success the name and phone are stored in the account info's selfPickName and
        // selfPickPhone.
        assertEquals("Han Mei", FNApplication.getInstance().getAccountInfo().selfPickName);
        assertEquals("13812345678", FNApplication.getInstance().getAccountInfo().selfPickPhone);
    }

    @Test
    public void aRefusedContactShowsTheReasonAndStays() {
        Activity activity = open();
        // An answer with errorCode 1 is a refusal. Its errorDesc is what the toast shows, and the
        // page is not finished.
        server.answer("checkUserInfo", "{\"errorCode\":1,\"errorDesc\":\"Phone not valid\",\"body\":{}}");
        activity.findViewById(R.id.save).performClick();
        server.waitFor("checkUserInfo", 1);
        assertEquals("Phone not valid", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
