/*
 * Checks the voice screen's mic icon and message in two states. Online, the mic is gone right
 * after creation; once the main looper runs and nothing is recognised, the speech_error text shows
 * and the mic returns clickable, and a click hides it again until the looper runs. Offline, the
 * screen shows the net_error toast, the same speech_error text and a mic that is visible but not
 * clickable.
 */
package com.calmebex.market.voice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.calmebex.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VoiceRecognitionActivityTest {

    @Test
    public void onlineItListensAndWhenNothingIsRecognisedAsksAgainWithTheMicBack() {
        // Only create runs here, so the first check sees the mic as onCreate leaves it, before any
        // posted work.
        VoiceRecognitionActivity activity =
                Robolectric.buildActivity(VoiceRecognitionActivity.class).create().get();
        View mic = activity.findViewById(R.id.speech_icon);
        TextView message = (TextView) activity.findViewById(R.id.tv_voice_message_1);
        assertEquals(View.GONE, mic.getVisibility());

        // Running the posted work with nothing recognised brings the screen to its no-result
        // state.
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.speech_error), message.getText().toString());
        assertEquals(View.VISIBLE, mic.getVisibility());
        assertTrue(mic.isClickable());

        // A click hides the mic again; it comes back only after the looper has run the next round.
        mic.performClick();
        assertEquals(View.GONE, mic.getVisibility());
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, mic.getVisibility());
    }

    @Test
    public void offlineItSaysTheNetworkFailedAndTheMicCannotBeClicked() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Set before the activity is built so its check at startup already sees no active network.
        shadowOf(cm).setActiveNetworkInfo(null);

        VoiceRecognitionActivity activity =
                Robolectric.buildActivity(VoiceRecognitionActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        View mic = activity.findViewById(R.id.speech_icon);
        assertEquals(activity.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.speech_error),
                ((TextView) activity.findViewById(R.id.tv_voice_message_1)).getText().toString());
        assertEquals(View.VISIBLE, mic.getVisibility());
        // Unlike the online case the mic is shown but cannot be clicked, so a tap cannot start
        // listening again.
        assertFalse(mic.isClickable());
    }
}
