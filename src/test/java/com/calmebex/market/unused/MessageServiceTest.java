/*
 * Checks that a created MessageService, on a connectivity broadcast with no active network, shows
 * the net_error text as a toast.
 */
package com.calmebex.market.unused;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.calmebex.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The message service: started, it tells of a lost connection. */
@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {

    @Test
    public void aLostConnectionIsToldOnceStarted() {
        Context app = RuntimeEnvironment.getApplication();
        // The service is created before the network is cleared and the broadcast sent, so whatever
        // it sets up on create is in place when the change arrives.
        Robolectric.buildService(MessageService.class).create();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow connectivity manager reports that no connection
        // exists.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast and the toast it leads to run on the main looper, so it must be idled
        // before the latest toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
    }
}
