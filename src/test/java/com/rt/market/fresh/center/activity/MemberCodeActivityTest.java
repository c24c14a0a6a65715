/*
 * Checks the member code screen. It shows the name from the intent, turns the window to full
 * brightness and draws a code from the member id. The drawing arrives later than setup, so the
 * test polls for it.
 */
package com.rt.market.fresh.center.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;

import lib.res.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MemberCodeActivityTest {

    @Test
    public void theMemberSeesTheirNameAndACodeMadeFromTheirIdOnABrightScreen() throws Exception {
        // No server is needed here; Fresco is initialized for the avatar view.
        Fresco.initialize(RuntimeEnvironment.getApplication());
        // as the center page starts it, with the member's avatar, name and id
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberCodeActivity.class)
                .putExtra(MemberCodeActivity.USER_NAME, "Ann").putExtra(MemberCodeActivity.USER_GUID, "g-42")
                .putExtra(MemberCodeActivity.USER_AVATAR, "");
        MemberCodeActivity activity = Robolectric.buildActivity(MemberCodeActivity.class, intent).setup().get();
        assertEquals("Ann", ((TextView) activity.findViewById(R.id.tv_username_member)).getText().toString());
        // screenBrightness 1f is full brightness, checked within 0.001.
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        // Polls up to 200 times at 25 ms each, about 5 seconds. The main looper is idled on every
        // pass so posted work can set the drawable, and the loop stops as soon as it is set.
        for (int i = 0; i < 200 && activity.qrCodeView.getDrawable() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the code is drawn", activity.qrCodeView.getDrawable());
    }
}
