/*
 * Checks that the chat connection signs in again after the peer cuts it. The test connects, drops
 * the socket, and counts the sign-ins written to peer.xmppIn until a second one appears. It then
 * waits until ConnectionService reports the connection up.
 */
package com.calmebex.moumou.base.xmpp;

import static org.junit.Assert.assertTrue;

import com.calmebex.market.utils.MoumouHelper;
import com.calmebex.moumou.ChatPeer;
import com.calmebex.moumou.service.ConnectionService;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The chat connection comes back by itself after the network drops it. */
@RunWith(RobolectricTestRunner.class)
public class XmppSocketTest {

    private ChatPeer peer;

    @Before
    public void setUp() throws Exception {
        peer = new ChatPeer().start();
        MoumouHelper.disconnectMoumou();
        ChatPeer.signIn();
        peer.answer("buyerGetInfoByToken", "{\"errorCode\":0,\"body\":{\"userInfo\":{\"id\":42,\"userName\":\"buyer42\"}}}");
    }

    @After
    public void tearDown() throws Exception {
        peer.stop();
    }

    /**
     * Splitting with limit -1 keeps trailing empty pieces, so the piece count is the number of
     * matches plus one; with times 2, "</auth>" written twice gives 3 pieces and ends the wait.
     */
    private void waitForXmpp(final String text, final int times) {
        ChatPeer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ChatPeer.runCoreService();
                return peer.xmppIn.toString().split(java.util.regex.Pattern.quote(text), -1).length > times;
            }
        });
    }

    @Test
    public void aLostConnectionSignsInAgain() throws Exception {
        peer.connect();
        peer.drop();
        waitForXmpp("</auth>", 2);
        ChatPeer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ConnectionService.getInstance().isConnected();
            }
        });
        // Three pieces means exactly two sign-ins: the first from peer.connect and one after the
        // drop, with no extra retries in between.
        assertTrue(peer.xmppIn.toString(), peer.xmppIn.toString().split("</auth>", -1).length == 3);
        assertTrue(ConnectionService.getInstance().isConnected());
    }
}
