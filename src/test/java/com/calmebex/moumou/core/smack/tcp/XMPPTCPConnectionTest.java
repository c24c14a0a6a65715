/*
 * Feeds raw message XML to an XMPPTCPConnection that never opens a socket and captures what its
 * listener receives. receive registers an asynchronous listener, hands a parser to
 * parseAndProcessStanza, and waits on a latch until the listener has stored the stanza. The tests
 * then wrap the Message in MessageWrapper and check that extra attributes on the message element
 * survive and that the element carrying them is gone.
 */
package com.calmebex.moumou.core.smack.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calmebex.moumou.base.xmpp.packet.MessageWrapper;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A chat message as the connection hands it on: the attributes the chat server puts on the
 * message element (which name the merchant and the data type) reach XmppSocket's MessageWrapper.
 */
@RunWith(RobolectricTestRunner.class)
public class XMPPTCPConnectionTest {

    /**
     * Host and domain are needed only to build the configuration; no connect call is made, so
     * nothing goes over the network.
     */
    private static Stanza receive(String stanzaXml) throws Exception {
        XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain("im.example").setHost("localhost").build());
        // Async listeners run on another thread, so the latch signals arrival and the
        // AtomicReference hands the stanza across to the test thread.
        final CountDownLatch received = new CountDownLatch(1);
        final AtomicReference<Stanza> stanza = new AtomicReference<Stanza>();
        connection.addAsyncStanzaListener(new StanzaListener() {
            @Override
            public void processStanza(Stanza packet) {
                stanza.set(packet);
                received.countDown();
            }
        }, null);
        connection.parseAndProcessStanza(PacketParserUtils.getParserFor(stanzaXml));
        // Ten seconds bounds the wait; a stanza that never reaches the listener fails here instead
        // of returning null.
        assertTrue("stanza delivered", received.await(10, TimeUnit.SECONDS));
        return stanza.get();
    }

    @Test
    public void chatMessageKeepsItsMerchantAndDataType() throws Exception {
        Stanza stanza = receive("<message xmlns='jabber:client' id='m7' to='42@im.example' merchantid='9' datatype='0'>"
                + "<body>hello</body><fnext><from>9</from><to>42</to><uuid>u-7</uuid></fnext></message>");
        assertTrue(stanza instanceof Message);
        MessageWrapper wrapper = new MessageWrapper((Message) stanza);
        // merchantid and datatype are not standard message attributes, yet they must reach
        // getAttribute, while the carrier element named by ATTRIBUTES_ELEMENT must not remain
        // among the children.
        assertEquals("9", wrapper.getAttribute("merchantid"));
        assertEquals("0", wrapper.getAttribute("datatype"));
        assertEquals("m7", wrapper.getAttribute("id"));
        assertEquals("hello", wrapper.getFirstChildByName("body").getContent());
        assertEquals("u-7", wrapper.getFirstChildByName("fnext").getFirstChildByName("uuid").getContent());
        // the carrier element does not stay among the message's children
        assertNull(wrapper.getFirstChildByName(XMPPTCPConnection.ATTRIBUTES_ELEMENT));
    }

    @Test
    public void messageWithOnlyStandardAttributesIsLeftAsItIs() throws Exception {
        Stanza stanza = receive("<message xmlns='jabber:client' id='m8' to='42@im.example'><body>x</body></message>");
        MessageWrapper wrapper = new MessageWrapper((Message) stanza);
        assertNull(wrapper.getAttribute("merchantid"));
        // With no extra attributes, the message keeps only its body as a child.
        assertEquals(1, wrapper.getChilds().size());
    }
}
