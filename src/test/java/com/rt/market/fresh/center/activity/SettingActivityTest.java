/*
 * Covers the settings page. It requests setIndex on start, opens About from its row and logs out
 * only after a confirmation dialog. The About click is tracked but must not send loginOut.
 */
package com.rt.market.fresh.center.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rt.market.fresh.FreshServer;

import lib.res.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private FreshServer server;

    @Before
    public void setUp() throws Exception {
        server = new FreshServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aTrackedClickDoesNotLogOutButTheConfirmedLogoutDoes() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        server.waitFor(1);
        // The page asks setIndex as it starts.
        assertNotNull(server.call("setIndex"));

        activity.findViewById(R.id.rl_setting_about).performClick();
        server.waitFor(1);
        Intent about = shadowOf(activity).getNextStartedActivity();
        // The About row opens AboutActivity.
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        assertNull("a tracked click must not log out", server.call("loginOut"));

        activity.findViewById(R.id.tv_login_out).performClick();
        server.waitFor(1);
        // Tapping log out only shows the dialog, with no request yet.
        assertNull("logging out waits for the confirmation", server.call("loginOut"));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The answer is registered before confirming, because the positive button sends loginOut.
        server.answer("loginOut", "{\"token\":\"t0\"}");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        server.waitFor(2);
        assertNotNull(server.call("loginOut"));
        // After loginOut the page finishes.
        assertTrue(activity.isFinishing());
    }
}
