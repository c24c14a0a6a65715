/*
 * Drives the seckill screen against the local shop server. The header call answers one tab, and
 * the body call is queued with the same answer several times because the page asks more than once.
 * The first test taps the "remind me" button, checks the reminder request and the stored alarm,
 * and finds the scheduled alarm aimed at the alarm receiver. It then runs that receiver by hand
 * with the screen off and checks the posted notification and that the stored alarm is gone. The
 * second test checks that a brand row with two goods shows its description.
 */
package com.calmebex.market.common.secKill.activity;

import static com.calmebex.market.ViewFinder.find;
import static com.calmebex.market.ViewFinder.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.PowerManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import com.calmebex.market.TestShopServer;
import com.calmebex.market.common.secKill.receiver.SecKillAlarmReceiver;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.storage.SecKillAlarmManager;
import com.calmebex.market.R;
import com.calmebex.pulltorefresh.PullRecyclerView;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The seckill list: a tab's goods are listed, "remind me" sets an alarm, and the alarm, going off with the screen off, posts a notice. */
@RunWith(RobolectricTestRunner.class)
public class SeckillActivityTest {

    /**
     * One plain good with act_seq 240 and the button text 提醒我, which the first test searches for
     * by text.
     */
    private static final String BODY = "{\"activityDesc\":\"距开始\",\"leftTime\":3600,\"totalPageCount\":1,\"items\":[{"
            + "\"sm_seq\":\"S1\",\"sm_name\":\"鲜牛奶\",\"sm_pic\":\"http://img.shop.example/s1.jpg\",\"sm_price\":\"1.00\",\"act_seq\":\"240\",\"button_type\":2,"
            + "\"item_type\":0,\"type\":1,\"saleTypeName\":\"提醒我\"}]}";

    private TestShopServer server;

    @Before
    public void setUp() throws Exception {
        Fresco.initialize(RuntimeEnvironment.getApplication());
        server = TestShopServer.start();
        // Stored alarms are deleted so the count of alarms for S1 starts at zero.
        SecKillAlarmManager.getInstance().delete();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void remindMeSetsAnAlarmWhoseNoticeOpensMyReminders() {
        server.answer("seckillIndexHeader", "{\"tab\":[{\"act_no\":\"240\",\"act_name\":\"10:00\",\"is_first_show\":1}]}");
        for (int i = 0; i < 3; i++) {   // the page asks again as it is made and first shown
            server.answer("seckillIndexBody", BODY);
        }
        // Queued for the tap; its returnButtonName is the text the button must change to.
        server.answer("seckillReminder", "{\"success\":1,\"returnButtonName\":\"取消提醒\",\"leftTime\":600000}");
        SeckillActivity activity = Robolectric.buildActivity(SeckillActivity.class, new Intent()).setup().get();
        server.waitFor("seckillIndexHeader", 1);
        laidOut(activity.getWindow().getDecorView());   // the pager makes its tab pages when measured
        server.waitFor("seckillIndexBody", 1);
        // The body request must carry the tab's act_no as act_id.
        assertTrue(server.calls("seckillIndexBody").get(0), server.calls("seckillIndexBody").get(0).contains("\"act_id\":\"240\""));

        RecyclerView list = laidOut(((PullRecyclerView) activity.findViewById(R.id.prView)).getRefreshableView());
        Button remind = find(list, Button.class, "提醒我");
        // On failure, the message shows how many body calls arrived and the texts in the list.
        assertNotNull(server.calls("seckillIndexBody").size() + TestShopServer.texts(list), remind);
        remind.performClick();
        server.waitFor("seckillReminder", 1);
        String sent = server.calls("seckillReminder").get(0);
        // The reminder request carries the row's act_seq and sm_seq with action 1.
        assertTrue(sent, sent.contains("\"action\":1") && sent.contains("\"act_seq\":\"240\"") && sent.contains("\"sm_seq\":\"S1\""));
        // Exactly one alarm is stored for S1 after the tap.
        assertEquals(1, SecKillAlarmManager.getInstance().findSecKillAlarmsBySmSeq("S1").size());
        assertNotNull("the button turns to cancel", find(laidOut(list), Button.class, "取消提醒"));

        // the alarm is set with the reminder's message; when it goes off the reminder dialog opens
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        Intent fired = null;
        // Among all scheduled alarms, keeps the one whose pending intent targets the receiver; if
        // several match, the last one wins.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent saved = shadowOf(alarm.operation).getSavedIntent();
            if (saved.getComponent() != null && saved.getComponent().getClassName().equals(SecKillAlarmReceiver.class.getName())) {
                fired = saved;
            }
        }
        assertNotNull(fired);
        assertTrue(fired.getStringExtra("EXTRA_ALARM_MSG"), fired.getStringExtra("EXTRA_ALARM_MSG").contains("鲜牛奶"));
        // screen off: the alarm posts a notification that opens the seckill screen on "my reminders"
        shadowOf((PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE)).setIsScreenOn(false);
        // The receiver is called directly with the saved intent instead of letting the alarm go
        // off.
        new SecKillAlarmReceiver().onReceive(RuntimeEnvironment.getApplication(), fired);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Taking the first notification relies on none being posted earlier in this test.
        Notification note = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(fired.getStringExtra("EXTRA_ALARM_MSG"), shadowOf(note).getContentText().toString());
        Intent open = shadowOf(note.contentIntent).getSavedIntent();
        assertEquals(SeckillActivity.class.getName(), open.getComponent().getClassName());
        // 0 as the default makes a missing extra fail the comparison.
        assertEquals(1, open.getIntExtra("defaultPage", 0));
        // Handling the alarm also removes it from the store.
        assertTrue("the fired alarm is dropped", SecKillAlarmManager.getInstance().findSecKillAlarmsBySmSeq("S1").isEmpty());
    }

    @Test
    public void aBrandRowWithTwoGoodsIsListed() {
        server.answer("seckillIndexHeader", "{\"tab\":[{\"act_no\":\"240\",\"act_name\":\"10:00\",\"is_first_show\":1}]}");
        // Queued three times like BODY. The single item has item_type 1 and holds a brand
        // description and two goods without names.
        for (int i = 0; i < 3; i++) {
            server.answer("seckillIndexBody", "{\"activityDesc\":\"距开始\",\"leftTime\":3600,\"totalPageCount\":1,\"items\":[{\"item_type\":1,"
                    + "\"brand_goods_list\":{\"brand_decs\":\"品牌特卖\",\"items\":[{\"sm_seq\":\"S2\",\"sm_price\":\"2.00\",\"sm_pic\":\"http://img.shop.example/s2.jpg\"},"
                    + "{\"sm_seq\":\"S3\",\"sm_price\":\"3.00\",\"sm_pic\":\"http://img.shop.example/s3.jpg\"}]}}]}");
        }
        SeckillActivity activity = Robolectric.buildActivity(SeckillActivity.class, new Intent()).setup().get();
        server.waitFor("seckillIndexHeader", 1);
        laidOut(activity.getWindow().getDecorView());
        server.waitFor("seckillIndexBody", 1);

        RecyclerView list = laidOut(((PullRecyclerView) activity.findViewById(R.id.prView)).getRefreshableView());
        // On failure, the message lists the texts the list holds.
        assertNotNull(TestShopServer.texts(list), find(list, TextView.class, "品牌特卖"));
    }
}
