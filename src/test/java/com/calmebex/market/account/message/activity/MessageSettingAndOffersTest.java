/*
 * Checks two message-centre screens against a local account server, with the member logged in
 * before each test. A helper opens the settings screen with two subscription types, turns the
 * first switch off, and checks the update request. It returns that row's switch after a fresh
 * layout, so each test can see whether the server's answer kept or reverted the change. The offers
 * test loads a page of offers for type 6 and checks the expired marker. It also checks that only a
 * running offer opens the web page.
 */
package com.calmebex.market.account.message.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.calmebex.market.R;
import com.calmebex.market.TestShopServer;
import com.calmebex.market.ViewFinder;
import com.calmebex.market.account.AccountServer;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.html5.activity.AppWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The message centre's settings (MessageSettingActivity) and its offers list (MessagePreferentialActivity). */
@RunWith(RobolectricTestRunner.class)
public class MessageSettingAndOffersTest {

    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer().start();
        FNApplication.getInstance().getAccountInfo().loginByCredentials("13812345678", "abc123", "t9", "g1", true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Both answers are queued before the screen opens: the settings list and then the given answer
     * to the switch change.
     */
    private CheckBox openSettingsAndTurnTheFirstSwitch(String answer) {
        server.answer("messageSet", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"data\":["
                + "{\"type\":\"6\",\"isSubscribe\":1,\"name\":\"Offers\"},{\"type\":\"7\",\"isSubscribe\":0,\"name\":\"Logistics\"}]}}");
        server.answer("messageUpdateSubscribeLists", answer);
        MessageSettingActivity activity = Robolectric.buildActivity(MessageSettingActivity.class).setup().get();
        server.waitFor("messageSet");
        // laidOut lays the list out so its rows exist as child views.
        ListView list = ViewFinder.laidOut((ListView) activity.findViewById(R.id.lv_message_setting));
        String shown = TestShopServer.texts(list);
        assertTrue(shown, shown.contains("Offers") && shown.contains("Logistics"));
        CheckBox offers = (CheckBox) list.getChildAt(0).findViewById(R.id.cb_setting_subscribe);
        // The Offers type is answered with isSubscribe 1, so its switch starts checked.
        assertTrue(offers.isChecked());
        offers.performClick();
        server.waitFor("messageUpdateSubscribeLists");
        String sent = server.sent("messageUpdateSubscribeLists");
        // Turning it off sends type "6" with isSubscribe 0.
        assertTrue(sent, sent.contains("\"type\":\"6\"") && sent.contains("\"isSubscribe\":0"));
        // The list is laid out again after the answer and the switch is found anew, because the
        // first row may be rebuilt and the old CheckBox could show stale state.
        ViewFinder.laidOut(list);
        return (CheckBox) list.getChildAt(0).findViewById(R.id.cb_setting_subscribe);
    }

    @Test
    public void aSwitchedOffTypeIsSentAndStaysOff() {
        // An errorCode 0 answer keeps the switch off.
        assertFalse(openSettingsAndTurnTheFirstSwitch("{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{}}").isChecked());
    }

    @Test
    public void aRefusedChangeTurnsTheSwitchBack() {
        // A nonzero errorCode turns the switch back on and shows its errorDesc as a toast.
        assertTrue(openSettingsAndTurnTheFirstSwitch("{\"errorCode\":1,\"errorDesc\":\"Try later\",\"body\":{}}").isChecked());
        assertEquals("Try later", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offersOfTheTypeAreListedAndARunningOneOpensItsPage() {
        // isPast 0 marks a running offer and isPast 1 an expired one; each has a jumpUrl.
        server.answer("messageGetMessageList", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"totalPage\":1,\"data\":["
                + "{\"title\":\"Half price\",\"content\":\"All fruit\",\"messageTime\":\"12-01\",\"isPast\":0,\"jumpUrl\":\"http://shop.example/a\"},"
                + "{\"title\":\"Old deal\",\"content\":\"Gone\",\"messageTime\":\"11-01\",\"isPast\":1,\"jumpUrl\":\"http://shop.example/b\"}]}}");
        // The type extra 6 is sent as the list request's type, starting at pageIndex 1.
        MessagePreferentialActivity activity = Robolectric.buildActivity(MessagePreferentialActivity.class,
                new Intent().putExtra("type", 6).putExtra("new_msg_count", 2)).setup().get();
        server.waitFor("messageGetMessageList");
        String sent = server.sent("messageGetMessageList");
        assertTrue(sent, sent.contains("\"type\":6") && sent.contains("\"pageIndex\":1"));
        ListView list = ViewFinder.laidOut((ListView) activity.findViewById(R.id.lv_message_preferential));
        String shown = TestShopServer.texts(list);
        assertTrue(shown, shown.contains("Half price") && shown.contains("Old deal"));
        // The past marker is hidden on the running offer and shown on the expired one.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_message_past).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.tv_message_past).getVisibility());

        list.performItemClick(list.getChildAt(1), 1, 1);
        // Clicking the expired offer starts no activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Clicking the running offer opens AppWebActivity.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppWebActivity.class.getName(), web.getComponent().getClassName());
    }
}
