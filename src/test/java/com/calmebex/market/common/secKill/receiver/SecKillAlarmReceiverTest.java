/*
 * Calls SecKillAlarmReceiver.onReceive directly with the extras a seckill reminder alarm carries.
 * Beforehand, the notification sound is registered with Robolectric's media player so the ring can
 * play. The test then checks that the receiver started SecKillAlarmActivity and builds that
 * activity from the recorded intent. It checks that the dialog's message equals the alarm's
 * message and that its go button starts MerDetailActivity for the alarm's goods, S1.
 */
package com.calmebex.market.common.secKill.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.common.secKill.activity.SecKillAlarmActivity;
import com.calmebex.market.detail.activity.MerDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** A seckill alarm going off with the screen on: it rings and opens the reminder dialog, which leads to the goods. */
@RunWith(RobolectricTestRunner.class)
public class SecKillAlarmReceiverTest {

    @Test
    public void theAlarmOpensTheReminderDialogThatLeadsToTheGoods() {
        // the phone's notification sound, which the alarm plays
        Uri sound = Uri.parse("file:///system/media/audio/notify.ogg");
        // This points the system notification-sound setting at a known file URI, so the receiver's
        // player is handed a source the test has registered.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.NOTIFICATION_SOUND, sound.toString());
        // ShadowMediaPlayer needs MediaInfo for every data source it is asked to play. Both the
        // explicit URI and the default notification URI are registered, because the player may be
        // given either one. MediaInfo(100, 0) means a 100 ms duration and no preparation delay.
        for (Uri uri : new Uri[] {sound, Settings.System.DEFAULT_NOTIFICATION_URI}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
                    new ShadowMediaPlayer.MediaInfo(100, 0));
        }
        // the extras ReminderHelper puts on the alarm, for the city the user is in
        String city = FNApplication.getInstance().getAccountInfo().cityCode;
        // The city code is read from the app's own account info rather than fixed, so it matches
        // whatever city the app currently holds.
        Intent alarm = new Intent(RuntimeEnvironment.getApplication(), SecKillAlarmReceiver.class)
                .putExtra("EXTRA_ALARM_MSG", "您喜爱的[鲜牛奶]还有1分钟就要开始抢购啦，快去秒杀吧！")
                .putExtra("EXTRA_ALARM_CITY_CODE", city).putExtra("EXTRA_ALARM_CITY_NAME", "上海")
                .putExtra("EXTRA_ALARM_ACT_SEQ", "240").putExtra("EXTRA_ALARM_SM_SEQ", "S1");
        // The receiver is called directly on a new instance; no broadcast is dispatched.
        new SecKillAlarmReceiver().onReceive(RuntimeEnvironment.getApplication(), alarm);

        // The receiver starts the dialog from the application context, so the intent is read from
        // the application's shadow, not an activity's.
        Intent dialog = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SecKillAlarmActivity.class.getName(), dialog.getComponent().getClassName());
        // Building from the recorded intent hands the dialog exactly the extras the receiver put
        // on it.
        SecKillAlarmActivity shown = Robolectric.buildActivity(SecKillAlarmActivity.class, dialog).setup().get();
        assertEquals(alarm.getStringExtra("EXTRA_ALARM_MSG"), ((TextView) shown.findViewById(R.id.alarm_msg)).getText().toString());
        shown.findViewById(R.id.go_sec_kill).performClick();
        Intent detail = shadowOf(shown).getNextStartedActivity();
        assertEquals(MerDetailActivity.class.getName(), detail.getComponent().getClassName());
        // S1 comes from EXTRA_ALARM_SM_SEQ; the act_seq 240 must not be used as the goods id.
        assertEquals("S1", detail.getStringExtra(MerDetailActivity.KEY_MERCHANDISE_ID));
    }
}
