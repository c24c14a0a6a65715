/*
 * Covers the member centre tab inside MainActivity. The tab asks miscMemberIndex and fills the
 * nickname and the balance text from the answer. While the session is signed out, a tap on the
 * balance row opens the sign-in page first. The second test shows that an order block with some
 * entries missing still leaves the rest of the account shown.
 */
package com.rt.market.fresh.center.coupon2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.FreshServer;
import com.rt.market.fresh.account.activity.LoginActivity;
import com.rt.market.fresh.home.activity.MainActivity;

import lib.res.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CenterFragmentTest {

    private FreshServer server;

    @Before
    public void setUp() throws Exception {
        server = new FreshServer();
        // a test before this one in the same process may have signed in
        AppSession.getInstance().clearUserInfo();
        // The centre's icons are Fresco views, so Fresco must be ready before MainActivity
        // inflates the tab.
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theMemberCentreShowsTheAccountAndASignedOutTapOnTheBalanceAsksToSignIn() {
        // The same entry JSON fills all three order entries, with its icon on localhost.
        String entry = "{\"number\":\"0\",\"name\":\"x\",\"icon\":\"http://localhost/i.png\"}";
        server.answer("miscMemberIndex", "{\"islogin\":1,\"userInfo\":{\"nickName\":\"Neo\",\"isLoginPassword\":1},"
                + "\"myOrder\":{\"toPayment\":" + entry + ",\"toDistribution\":" + entry + ",\"inDistribution\":" + entry + "},"
                + "\"myBalance\":{\"rightExplain\":\"3.00\"}}");
        // EXTRA_TAB_INDEX set to TAB_CENTER opens MainActivity on the centre tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_TAB_INDEX, MainActivity.TAB_CENTER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        server.waitFor(1);
        // If the index request is missing, the message lists every request that was seen.
        assertNotNull(server.seen.toString(), server.call("miscMemberIndex"));
        View centre = null;
        // The centre's view is found by type among the attached fragments; if there is none,
        // centre stays null and the lookups below fail.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CenterFragment) {
                centre = f.getView();
            }
        }
        assertEquals("Neo", ((TextView) centre.findViewById(R.id.tv_center_login)).getText().toString());
        // myBalance.rightExplain is shown as the balance text.
        assertEquals("3.00", ((TextView) centre.findViewById(R.id.tv_balance_status)).getText().toString());

        // the session stand-in is not signed in: a gated row opens the sign-in page first
        centre.findViewById(R.id.rl_center_balance).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anOrderBlockWithoutSomeOfItsEntriesStillShowsTheRestOfTheAccount() {
        // myOrder holds only toPayment, with toDistribution and inDistribution absent.
        server.answer("miscMemberIndex", "{\"islogin\":1,\"userInfo\":{\"nickName\":\"Neo\",\"isLoginPassword\":1},"
                + "\"myOrder\":{\"toPayment\":{\"number\":\"2\",\"name\":\"x\",\"icon\":\"http://localhost/i.png\"}},"
                + "\"myBalance\":{\"rightExplain\":\"3.00\"}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_TAB_INDEX, MainActivity.TAB_CENTER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        server.waitFor(1);
        View centre = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CenterFragment) {
                centre = f.getView();
            }
        }
        // The balance, set from a later part of the answer, still appears despite the missing
        // order entries.
        assertEquals("3.00", ((TextView) centre.findViewById(R.id.tv_balance_status)).getText().toString());
    }
}
