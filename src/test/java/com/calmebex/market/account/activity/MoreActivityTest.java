/*
 * Checks the sign-out row on MoreActivity against a local AccountServer that is started before
 * each test and stopped after it. The first test signs a member in, taps logout and confirms the
 * dialog. It then checks that the anonymous-login request carried an empty username with the old
 * token. The new anonymous token replaces the member's, and the screen closes with RESULT_OK. The
 * second test shows the row hidden when nobody is signed in.
 */
package com.calmebex.market.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.market.R;
import com.calmebex.market.account.AccountServer;
import com.calmebex.market.application.FNApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aConfirmedLogoutSignsOutAtTheServerAndHere() {
        // The member must be signed in before the activity is built, since the row's visibility is
        // asserted straight after setup.
        FNApplication.getInstance().getAccountInfo().loginByCredentials("13812345678", "abc123", "t9", "g1", true);
        MoreActivity activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
        View logout = activity.findViewById(R.id.logout);
        assertEquals(View.VISIBLE, logout.getVisibility());

        logout.performClick();
        // The answer is queued before the dialog's positive button is pressed, because that press
        // sends the miscLogin request that takes it.
        server.answer("miscLogin", "{\"errorCode\":0,\"body\":{\"token\":\"anon1\"}}");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        server.waitFor("miscLogin");

        String sent = server.sent("miscLogin");
        // Signing out is a login with an empty username that still presents the member's token
        // "t9".
        assertTrue(sent, sent.contains("\"username\":\"\"") && sent.contains("\"token\":\"t9\""));
        assertFalse(FNApplication.getInstance().getAccountInfo().isLogin());
        // The anonymous token "anon1" from the answer becomes the app's access token.
        assertEquals("anon1", FNApplication.getInstance().getAccountInfo().getAccessToken());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
    }

    @Test
    public void signedOutThereIsNoLogout() {
        MoreActivity activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
        // No loginByCredentials runs in this test, so the row is expected to be GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.logout).getVisibility());
    }
}
