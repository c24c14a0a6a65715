/*
 * These tests drive the contacts screen against a ChatPeer that is started per test and given a
 * canned JSON reply for each named request. setUp signs in and answers the user lookup. Each test
 * registers its own replies before openContacts opens the screen through the contacts URL, checks
 * that the started intent names MMContactActivity, builds the activity from that intent, and polls
 * until its list has rows. The first test taps a row and checks the chat intent's merchant extras.
 * The second waits for fetched history to show in the list and then reads the stored message back
 * through MessageDao.
 */
package com.calmebex.moumou.main.contact.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.calmebex.market.utils.MoumouHelper;
import com.calmebex.moumou.ChatPeer;
import com.calmebex.moumou.R;
import com.calmebex.moumou.main.chat.activity.MMChatActivity;
import com.calmebex.moumou.storage.bean.MMMessageBean;
import com.calmebex.moumou.storage.merchant.MessageDao;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MMContactActivityTest {

    /**
     * One peer per test, started in setUp and stopped in tearDown; the tests read what the app
     * sent through it with sent().
     */
    private ChatPeer peer;

    @Before
    public void setUp() throws Exception {
        peer = new ChatPeer().start();
        MoumouHelper.disconnectMoumou();
        ChatPeer.signIn();
        // User id 42 from this reply is the toid of the history message and the user id that
        // queryMessage is later asked for.
        peer.answer("buyerGetInfoByToken", "{\"errorCode\":0,\"body\":{\"userInfo\":{\"id\":42,\"userName\":\"buyer42\"}}}");
    }

    @After
    public void tearDown() throws Exception {
        // @After runs whether the test passed or failed, so the peer is stopped either way.
        peer.stop();
    }

    /** Opens the contacts screen from the message centre's chat entry and waits for its rows. */
    private MMContactActivity openContacts() {
        // A bare activity serves only to launch the URL and record which activity it started.
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // the message centre's chat entry
        MoumouHelper.openUrl(host, "www2fn://contacts");
        // The start may not happen at once, so the test polls; peek leaves the intent in place for
        // getNextStartedActivity to take.
        ChatPeer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(host).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(MMContactActivity.class.getName(), intent.getComponent().getClassName());

        // The activity is built from the very intent that was started, so whatever extras the URL
        // produced reach it.
        final MMContactActivity contacts = Robolectric.buildActivity(MMContactActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) contacts.findViewById(R.id.rv_recent_merchant);
        ChatPeer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll hands on the started core service before checking, because the rows
                // depend on work done there.
                ChatPeer.runCoreService();
                return list.getChildCount() > 0;
            }
        });
        return contacts;
    }

    @Test
    public void theContactsListShowsTheRecentMerchantsAndATapOpensTheirChat() {
        // One recent merchant, with id "9" given as a string and a last message of its own.
        peer.answer("getRecentMerchant", "{\"errorCode\":0,\"body\":{\"merchantInfos\":[{\"merchantID\":\"9\","
                + "\"merchantName\":\"Shop Nine\",\"merchantStatus\":1,\"lastMsg\":\"see you\",\"lastMsgTime\":1700000000}]}}");
        // Registered before the tap, so any initChatEnv request made on the way to the chat gets
        // this reply.
        peer.answer("initChatEnv", "{\"errorCode\":0,\"body\":{\"groupId\":5,\"merchantID\":9,"
                + "\"merchantName\":\"Shop Nine\",\"merchantStatus\":\"1\",\"uuid\":\"sess-1\"}}");
        final MMContactActivity contacts = openContacts();
        RecyclerView list = (RecyclerView) contacts.findViewById(R.id.rv_recent_merchant);
        // sent() gives null when the app never sent the named request.
        assertTrue(peer.sent("getRecentMerchant") != null);
        // Exactly one row, for the one merchant in the reply.
        assertEquals(1, list.getChildCount());
        assertTrue(ChatPeer.texts(list.getChildAt(0)).toString(), ChatPeer.texts(list.getChildAt(0)).contains("Shop Nine"));

        // The click's result is checked the same way as the URL's: poll until an activity was
        // started, then take its intent.
        list.getChildAt(0).performClick();
        ChatPeer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(contacts).peekNextStartedActivity() != null;
            }
        });
        Intent chat = shadowOf(contacts).getNextStartedActivity();
        assertNotNull(chat);
        assertEquals(MMChatActivity.class.getName(), chat.getComponent().getClassName());
        // The merchant id travels as the string "9", as it came in the recent list.
        assertEquals("9", chat.getStringExtra("merchant_id"));
        assertEquals("Shop Nine", chat.getStringExtra("merchant_name"));
    }

    @Test
    public void eachContactsHistoryIsFetchedAndStoredAndItsLastMessageShows() {
        // This time there is no lastMsg, so the row's text can only come from the history reply
        // below.
        peer.answer("getRecentMerchant", "{\"errorCode\":0,\"body\":{\"merchantInfos\":[{\"merchantID\":\"9\","
                + "\"merchantName\":\"Shop Nine\",\"merchantStatus\":1}]}}");
        // The history's send_time is given in seconds.
        peer.answer("getHistoryMsg", "{\"errorCode\":0,\"body\":{\"msgList\":[{\"uuid\":\"h1\",\"merchantId\":9,"
                + "\"fromid\":9,\"toid\":42,\"datatype\":0,\"data\":\"your order left\",\"send_time\":1700000100}]}}");
        MMContactActivity contacts = openContacts();
        final RecyclerView list = (RecyclerView) contacts.findViewById(R.id.rv_recent_merchant);
        // History comes in after the rows are already shown, so a second wait is needed for its
        // text.
        ChatPeer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ChatPeer.texts(list).contains("your order left");
            }
        });
        // The history request names the merchant as the number 9, not the string.
        assertTrue(peer.sent("getHistoryMsg"), peer.sent("getHistoryMsg").contains("\"merchantId\":9"));
        MMMessageBean stored = MessageDao.getInstance().queryMessage("42", "9", "h1");
        assertEquals("your order left", stored.getData());
        // The seconds from the reply are stored as milliseconds: 1700000100 × 1000 =
        // 1700000100000.
        assertEquals(1700000100000L, stored.getSend_time());
        assertTrue(ChatPeer.texts(list).toString(), ChatPeer.texts(list).contains("your order left"));
    }
}
