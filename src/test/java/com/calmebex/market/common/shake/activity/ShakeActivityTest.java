/*
 * Simulates a shake on ShakeActivity through Robolectric's sensor shadows, with the test server
 * answering awardShake with the goods M5. An accelerometer is added before the activity is built,
 * so the page has one to listen to. The notification sound is registered with the media player,
 * since the page plays it with each answer. Two readings 100 ms apart, at rest and then at 30 on
 * x, make the shake. The test waits for the awardShake request, checks that it sent num 1, that
 * the won goods' name is shown, and that btnCart starts MerDetailActivity with M5.
 */
package com.calmebex.market.common.shake.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.TestShopServer;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.util.DataSource;

/** Shake: a shake asks for a prize with the shake count, and the won goods are shown and lead to their detail. */
@RunWith(RobolectricTestRunner.class)
public class ShakeActivityTest {

    private TestShopServer server;

    @Before
    public void setUp() throws Exception {
        // Fresco is initialized before any activity is built, so the image view for the won goods'
        // picture can load.
        Fresco.initialize(RuntimeEnvironment.getApplication());
        server = TestShopServer.start();
        // the phone's notification sound, which the page plays with each answer
        Uri sound = Uri.parse("file:///system/media/audio/notify.ogg");
        // This points the notification-sound setting at a file URI that the media player shadow is
        // told about below.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.NOTIFICATION_SOUND, sound.toString());
        // Both the explicit URI and the default notification URI get a 100 ms, zero-delay
        // MediaInfo, so the player can be prepared whichever one it receives.
        for (Uri uri : new Uri[] {sound, Settings.System.DEFAULT_NOTIFICATION_URI}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
                    new ShadowMediaPlayer.MediaInfo(100, 0));
        }
    }

    @After
    public void tearDown() {
        // Stopping the server gives each test a fresh server.
        server.stop();
    }

    /**
     * Builds one accelerometer event with x as given and y and z at zero. It looks up the default
     * accelerometer, so it works only after the test has added one to the sensor manager.
     */
    private static SensorEvent reading(SensorManager sensors, float x) {
        return SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] {x, 0f, 0f}).build();
    }

    @Test
    public void aShakeWinsGoodsThatOpenTheirDetail() throws Exception {
        // The reply carries num 2 while the request must carry num 1, so the check below can only
        // pass on the request body, not on an echo of the reply.
        server.answer("awardShake", "{\"type\":1,\"num\":2,\"goods_detail\":{\"sm_seq\":\"M5\",\"sm_name\":\"摇到的苹果\","
                + "\"sm_pic\":\"http://img.shop.example/m5.jpg\",\"sm_price\":\"3.00\",\"goto_detail\":1}}");
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The sensor is added before the activity is built, so the page finds an accelerometer
        // when it registers its listener.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ShakeActivity activity = Robolectric.buildActivity(ShakeActivity.class).setup().get();
        // a shake: the phone at rest, then a sharp move a tenth of a second later
        shadowOf(sensors).sendSensorEventToListeners(reading(sensors, 0f));
        // This is a real pause, not a looper idle, so 100 ms of wall-clock time lies between the
        // two readings.
        Thread.sleep(100);
        shadowOf(sensors).sendSensorEventToListeners(reading(sensors, 30f));
        server.waitFor("awardShake", 1);
        // num 1 is the count of this first shake; the failure message prints the sent request.
        assertTrue(server.calls("awardShake").get(0), server.calls("awardShake").get(0).contains("\"num\":1"));
        assertEquals("摇到的苹果", ((TextView) activity.findViewById(R.id.tv_mer_title)).getText().toString());

        activity.findViewById(R.id.btnCart).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MerDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The goods id is read under the literal key "merchandiseId".
        assertEquals("M5", detail.getStringExtra("merchandiseId"));
    }
}
