/*
 * Opens the environment switch screen against a local account server and checks that the current
 * environment's button is red and another is not. Choosing Beta saves it in AppConfig2 and in the
 * preference store and closes the screen. A second later it starts MainActivity with the
 * environment flag and the new environment.
 */
package com.calmebex.market.common.activity;

import static com.calmebex.market.ViewFinder.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.account.AccountServer;
import com.calmebex.market.home.activity.MainActivity;
import com.rt.market.fresh.application.AppConfig2;

import java.time.Duration;

import lib.core.util.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Environment switch: the current environment is marked; choosing another saves it and restarts home in it. */
@RunWith(RobolectricTestRunner.class)
public class ChangeEnvironmentActivityTest {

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
    public void choosingBetaSavesItAndRestartsHomeInIt() {
        ChangeEnvironmentActivity activity = Robolectric.buildActivity(ChangeEnvironmentActivity.class).setup().get();
        int red = activity.getResources().getColor(R.color.rtfn_red);
        TextView online = (TextView) activity.findViewById(R.id.onlineBtn);
        TextView beta = (TextView) activity.findViewById(R.id.betaBtn);
        // The current environment is marked by red text; the Beta button must differ.
        assertEquals("the build's environment is online", red, online.getCurrentTextColor());
        assertTrue(red != beta.getCurrentTextColor());

        beta.performClick();
        // Waits until the screen has begun to close after the choice.
        idleUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals("Beta", AppConfig2.currentEnv);
        // The choice is stored under CURRENT_EVN and read back with an empty default.
        assertEquals("Beta", PreferenceStore.getInstance().getString("CURRENT_EVN", ""));

        // home restarts a second later, told the new environment
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // MainActivity is started with the environment flag.
        assertEquals(MainActivity.FLAG_ENV, home.getIntExtra("flag", 0));
        // Beta arrives as env 2 in the intent.
        assertEquals(2, home.getIntExtra("env", 0));
    }
}
