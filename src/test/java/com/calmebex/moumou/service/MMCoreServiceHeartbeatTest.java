package com.calmebex.moumou.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.utils.MoumouHelper;
import com.calmebex.moumou.ChatPeer;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** The chat's heartbeat: a ping on the connection every two minutes, and a sign-in again at the tick after the server closed it. */
@RunWith(RobolectricTestRunner.class)
public class MMCoreServiceHeartbeatTest {

    private static final String PING = "xmlns='jabber:iq:ping'";
    private ChatPeer peer;

    @Before
    public void setUp() throws Exception {
        ShadowAlarmManager.setAutoSchedule(true);
        peer = new ChatPeer().start();
        MoumouHelper.disconnectMoumou();
        ChatPeer.signIn();
        // the push service's registration leaves the device's client id here
        FNConstants.AppPaths.clientId = "cid7";
        peer.answer("buyerGetInfoByToken", "{\"errorCode\":0,\"body\":{\"userInfo\":{\"id\":42,\"userName\":\"buyer42\"}}}");
    }

    @After
    public void tearDown() throws Exception {
        peer.stop();
        FNConstants.AppPaths.clientId = "";
        ShadowAlarmManager.setAutoSchedule(false);
    }

    private int count(String text) {
        return peer.xmppIn.toString().split(Pattern.quote(text), -1).length - 1;
    }

    /** Lets the time pass on the main looper (alarms fire), hands the started services on, and waits for n of the text. */
    private void after(Duration time, final String text, final int n) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        ChatPeer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ChatPeer.runCoreService();
                return count(text) >= n;
            }
        });
        assertEquals(peer.xmppIn.toString(), n, count(text));
    }

    @Test
    public void pingsEveryTwoMinutesAndTheNextTickSignsInAgainAfterTheServerClosedTheStream() throws Exception {
        peer.connect();
        after(Duration.ZERO, PING, 1);
        String in = peer.xmppIn.toString();
        String ping = in.substring(in.lastIndexOf("<iq", in.indexOf(PING)), in.indexOf("</iq>", in.indexOf(PING)));
        // the ping names the chat user and the device's client id
        assertTrue(ping, ping.contains("from='42'") && ping.contains("cid='cid7'") && ping.contains("type='get'"));
        after(Duration.ofSeconds(100), PING, 1);
        after(Duration.ofSeconds(20), PING, 2);

        // the server ends the stream cleanly: the app closes and waits for the heartbeat
        peer.send("</stream:stream>");
        ChatPeer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ConnectionService.getInstance().isConnected();
            }
        });
        assertFalse(ConnectionService.getInstance().isConnected());
        assertEquals(1, count("</auth>"));

        after(Duration.ofMinutes(2), "</auth>", 2);
        ChatPeer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ConnectionService.getInstance().isConnected();
            }
        });
        assertTrue(ConnectionService.getInstance().isConnected());
    }
}
