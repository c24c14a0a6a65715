/*
 * Checks the three gates MoumouHelper passes before a chat starts, against a ChatPeer that answers
 * named service calls and records what the app writes to the chat connection. Each test scripts
 * the service replies with peer.answer, drives MoumouHelper, and waits until peer.sent shows the
 * request arrived. It then asserts that no connection, screen or further chat request followed.
 * setUp disconnects and signs in again because the connection is reached through
 * ConnectionService.getInstance() and outlives each test.
 */
package com.calmebex.moumou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.calmebex.market.utils.MoumouHelper;
import com.calmebex.moumou.service.ConnectionService;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** When the app's chat entries (through MoumouManager) go on, and when they stop. */
@RunWith(RobolectricTestRunner.class)
public class MoumouEntryTest {

    private ChatPeer peer;

    @Before
    public void setUp() throws Exception {
        peer = new ChatPeer().start();
        // Drops any chat connection an earlier test left up, so isConnected starts out false here.
        MoumouHelper.disconnectMoumou();
        ChatPeer.signIn();
    }

    @After
    public void tearDown() throws Exception {
        peer.stop();
    }

    /**
     * Polls until the peer has recorded a request to the named service; the assertions after it
     * rely on that request having been handled.
     */
    private void waitForCall(final String service) {
        ChatPeer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return peer.sent(service) != null;
            }
        });
    }

    @Test
    public void theChatConnectsOnlyWhenTheServerRoutesTheUserToTheApp() throws Exception {
        peer.answer("buyerGetInfoByToken", "{\"errorCode\":0,\"body\":{\"userInfo\":{\"id\":42}}}");
        peer.answer("buyerGetRouterPath", "{\"errorCode\":0,\"body\":{\"isNative\":false,\"native\":false,\"logined\":true}}");
        MoumouHelper.connectIfLoggedIn();
        waitForCall("buyerGetRouterPath");
        // The router reply comes before any connect attempt would start, so this pause gives such
        // an attempt time to show before the assertions check that none happened.
        Thread.sleep(500);
        assertFalse(ConnectionService.getInstance().isConnected());
        // An empty xmppIn means the app never wrote anything to the chat server.
        assertEquals("", peer.xmppIn.toString());
    }

    @Test
    public void withoutAChatUserIdTheChatDoesNotOpen() {
        // A user id of 0 counts as no chat user, so openChat must stop before it asks for
        // initChatEnv.
        peer.answer("buyerGetInfoByToken", "{\"errorCode\":0,\"body\":{\"userInfo\":{\"id\":0}}}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MoumouHelper.openChat(host, "p=9");
        waitForCall("buyerGetInfoByToken");
        assertNull(shadowOf(host).getNextStartedActivity());
        assertNull(peer.sent("initChatEnv"));
    }

    @Test
    public void aChatTheServerRefusesShowsItsReasonAndDoesNotOpen() {
        peer.answer("buyerGetInfoByToken", "{\"errorCode\":0,\"body\":{\"userInfo\":{\"id\":42}}}");
        // A nonzero errorCode refuses the chat, and its errorDesc is what the user sees as a
        // toast.
        peer.answer("initChatEnv", "{\"errorCode\":3,\"errorDesc\":\"The shop is closed\"}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MoumouHelper.openChat(host, "p=9");
        waitForCall("initChatEnv");
        assertNull(shadowOf(host).getNextStartedActivity());
        assertTrue(peer.sent("initChatEnv") != null);
        assertEquals("The shop is closed", ShadowToast.getTextOfLatestToast());
    }
}
