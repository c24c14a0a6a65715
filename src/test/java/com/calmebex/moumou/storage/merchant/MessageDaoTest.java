/*
 * These tests run MessageDao against a Realm store that openStore initialises and fills before
 * each test, waiting for the asynchronous save to report that it finished. They check the paged
 * history query, which returns one user and merchant's messages newest first together with how
 * many are left, and the state changes. markMessageRead moves only a state-1 message to state 2.
 * updateMessageState changes state and send time only for a message of the user it is given.
 */
package com.calmebex.moumou.storage.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calmebex.moumou.storage.MMModules;
import com.calmebex.moumou.storage.bean.MMMessageBean;
import com.torsano.lib.core.archive.image.RealmHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The chat's message table: saving, the paged history query, and the pending/failed states.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageDaoTest {

    /**
     * The data is "text " plus the uuid, so each message has its own content.
     */
    private static MMMessageBean message(String uuid, String userId, String merchantId, long sendTime, int state) {
        MMMessageBean bean = new MMMessageBean();
        bean.setUuid(uuid);
        bean.setUserid(userId);
        bean.setMerchantId(merchantId);
        bean.setSend_time(sendTime);
        bean.setData("text " + uuid);
        bean.setState(state);
        return bean;
    }

    /**
     * saveMessages reports through its FinishListener, possibly by posting to the main looper, so
     * the wait both sleeps and idles that looper.
     */
    private static void save(ArrayList<MMMessageBean> list) throws InterruptedException {
        final AtomicBoolean done = new AtomicBoolean();
        MessageDao.getInstance().saveMessages(list, new MessageDao.FinishListener() {
            @Override
            public void onFinish() {
                done.set(true);
            }
        });
        // Gives the save up to about five seconds: 500 rounds of 10 ms.
        for (int i = 0; i < 500 && !done.get(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails here instead of letting a test query a store that is only partly filled.
        assertTrue("save finished", done.get());
    }

    @Before
    public void openStore() throws InterruptedException {
        // The store must be initialised with the app context and MMModules before any MessageDao
        // call.
        RealmHelper.getInstance().init(RuntimeEnvironment.getApplication(), null, 1L, null, new MMModules());
        ArrayList<MMMessageBean> list = new ArrayList<MMMessageBean>();
        list.add(message("a", "u1", "m1", 1000L, 0));
        list.add(message("b", "u1", "m1", 2000L, 1));
        list.add(message("c", "u1", "m1", 3000L, 0));
        // d differs from the u1/m1 messages only in merchant and e only in user; the queries below
        // must never return them.
        list.add(message("d", "u1", "m2", 2500L, 0));
        list.add(message("e", "u2", "m1", 2500L, 0));
        list.add(message("", "u1", "m1", 2600L, 0)); // no uuid: not stored
        save(list);
    }

    @Test
    public void historyIsLoadedNewestFirstInPagesOfOneConversation() {
        LinkedList<MMMessageBean> page = new LinkedList<MMMessageBean>();
        // Worked: u1/m1 has c (3000), b (2000) and a (1000) before 5000; a limit of 2 takes c then
        // b, and 1 is left (a).
        int left = MessageDao.getInstance().loadMessages(page, 5000L, false, "u1", "m1", 2);
        assertEquals(1, left);
        assertEquals(2, page.size());
        assertEquals("c", page.get(0).getUuid());
        assertEquals("b", page.get(1).getUuid());

        page.clear();
        // Before 2000 gives only a, so b at exactly 2000 is excluded; nothing is left.
        assertEquals(0, MessageDao.getInstance().loadMessages(page, 2000L, false, "u1", "m1", 10));
        assertEquals(1, page.size());
        assertEquals("a", page.get(0).getUuid());

        page.clear();
        // With the flag set and time 1000, two of the three u1/m1 messages come back, so a limit
        // of 0 caps nothing.
        assertEquals(0, MessageDao.getInstance().loadMessages(page, 1000L, true, "u1", "m1", 0));
        assertEquals(2, page.size());

        page.clear();
        // An empty user id matches no message: the page stays empty and 0 is returned.
        assertEquals(0, MessageDao.getInstance().loadMessages(page, 5000L, false, "", "m1", 0));
        assertTrue(page.isEmpty());
    }

    @Test
    public void onlyAPendingMessageTimesOutToFailed() {
        // b was saved with state 1, so the call returns true and b is now state 2.
        assertTrue(MessageDao.getInstance().markMessageRead("m1", "b"));
        assertEquals(2, MessageDao.getInstance().queryMessage("u1", "m1", "b").getState());
        // The second call on b fails because it is now state 2; a (state 0) and an unknown uuid
        // fail too, without an exception.
        assertFalse(MessageDao.getInstance().markMessageRead("m1", "b"));
        assertFalse(MessageDao.getInstance().markMessageRead("m1", "a"));
        assertFalse(MessageDao.getInstance().markMessageRead("m1", "nope"));
    }

    @Test
    public void serverReceiptUpdatesStateAndTimeOfTheUsersMessage() {
        // For u1's message b, the state becomes 0 and the send time 7000.
        MessageDao.getInstance().updateMessageState("u1", 7000L, "b", 0);
        MMMessageBean b = MessageDao.getInstance().queryMessage("u1", "m1", "b");
        assertEquals(0, b.getState());
        assertEquals(7000L, b.getSend_time());

        // With an empty user id nothing changes: a keeps its time of 1000.
        MessageDao.getInstance().updateMessageState("", 9000L, "a", 2);
        assertEquals(1000L, MessageDao.getInstance().queryMessage("u1", "m1", "a").getSend_time());
        // a belongs to u1, so a lookup under u2 gives null.
        assertNull(MessageDao.getInstance().queryMessage("u2", "m1", "a"));
    }
}
