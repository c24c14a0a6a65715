/*
 * Round-trips the chat's own stanzas through Smack's parser and writers. registerProviders
 * installs QueryIqProvider for query elements in the jabber:iq:auth and jabber:iq:msg namespaces,
 * so parseStanza turns such IQs into ElementIQ. The other tests build ElementIQ and MessageWrapper
 * by hand and compare the XML they write, or wrap a parsed Message to read its attributes and
 * nested children.
 */
package com.calmebex.moumou.base.xmpp.packet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calmebex.moumou.base.xmpp.provider.QueryIqProvider;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The chat's stanzas: the server's query IQs read into ElementIQ, the client's IQs and messages
 * written by ElementIQ and MessageWrapper, and incoming messages read by MessageWrapper.
 */
@RunWith(RobolectricTestRunner.class)
public class XmppPacketTest {

    /**
     * Runs once before any test, because the provider registry is static and parseStanza consults
     * it for every IQ.
     */
    @BeforeClass
    public static void registerProviders() {
        // as XmppSocket registers them
        ProviderManager.addIQProvider("query", "jabber:iq:auth", QueryIqProvider.getInstance());
        ProviderManager.addIQProvider("query", "jabber:iq:msg", QueryIqProvider.getInstance());
    }

    @Test
    public void serverQueryIqIsReadIntoElementIq() throws Exception {
        // The query namespace picks the provider; an IQ whose namespace was not registered above
        // would not come back as ElementIQ.
        IQ iq = PacketParserUtils.parseStanza("<iq id='s1' type='set'><query xmlns='jabber:iq:auth' ver='2'>"
                + "<userid>42</userid><username>ann</username><timestamp>1700000000</timestamp>"
                + "<extra><deep>x</deep></extra></query></iq>");
        assertTrue(iq instanceof ElementIQ);
        ElementIQ element = (ElementIQ) iq;
        assertEquals("jabber:iq:auth", element.getChildElementNamespace());
        assertEquals("s1", element.getStanzaId());
        assertEquals(IQ.Type.set, element.getType());
        // Attributes on the query element are kept by name, alongside its child elements.
        assertEquals("2", element.getAttribute("ver"));
        assertEquals("42", element.getFirstChildByName("userid").getContent());
        assertEquals("ann", element.getFirstChildByName("username").getContent());
        // nested elements stay under their parent, and a missing child is null
        assertEquals("x", element.getFirstChildByName("extra").getFirstChildByName("deep").getContent());
        assertNull(element.getFirstChildByName("uuid"));
    }

    @Test
    public void ackIqIsWrittenAndReadBack() throws Exception {
        // the receipt XmppSocket sends for an incoming chat message
        ElementIQ ack = new ElementIQ("msg", IQ.Type.result, "query", "jabber:iq:msg");
        // The constructor takes the stanza id, the IQ type, the child element name and its
        // namespace, which the asserts below find in the written XML; children are written in the
        // order they are added.
        ack.addSimpleElement("userid", "42");
        ack.addSimpleElement("sendtime", "1700000000");
        ack.addSimpleElement("uuid", "u-1");
        String xml = ack.toXML().toString();
        // ElementIQ writes attribute values in single quotes, while MessageWrapper below uses
        // double quotes, so each string comparison is tied to its writer.
        assertTrue(xml, xml.startsWith("<iq id='msg' type='result'><query xmlns='jabber:iq:msg'>"));
        assertTrue(xml, xml.contains("<userid>42</userid><sendtime>1700000000</sendtime><uuid>u-1</uuid></query></iq>"));

        // Parsing the written XML must give back the same three children, which shows the writer
        // and the provider agree.
        ElementIQ back = (ElementIQ) PacketParserUtils.parseStanza(xml);
        assertEquals("u-1", back.getFirstChildByName("uuid").getContent());
        assertEquals(3, back.getChilds().size());
    }

    @Test
    public void outgoingMessageCarriesItsAttributesAndElements() {
        MessageWrapper msg = new MessageWrapper();
        msg.addAttribute("fromnickname", "ann");
        msg.addSimpleElement("uuid", "u-2");
        msg.addSimpleElement("merchantid", "9");
        // callers escape markup in the body themselves (MMCoreService), the writer keeps it as is
        msg.addSimpleElement("body", "&lt;image:http://img.example/a.png&gt;");
        assertEquals("<message fromnickname=\"ann\"><uuid>u-2</uuid><merchantid>9</merchantid>"
                + "<body>&lt;image:http://img.example/a.png&gt;</body></message>", msg.toString());
    }

    @Test
    public void incomingMessageIsReadWithUnescapedBodyAndNestedElements() throws Exception {
        // on the wire the message sits in the jabber:client stream
        Message message = PacketParserUtils.parseStanza("<message xmlns='jabber:client' to='42@im.example' id='m1'>"
                + "<body>a &lt;b&gt; c</body><fnext><from>9</from><to>42</to><uuid>u-3</uuid>"
                + "<sendtime>1700000001</sendtime></fnext></message>");
        MessageWrapper wrapper = new MessageWrapper(message);
        assertEquals("message", wrapper.getName());
        assertEquals("m1", wrapper.getAttribute("id"));
        // The parser undoes the entity escaping, so "a &lt;b&gt; c" in the body reads as "a <b>
        // c".
        assertEquals("a <b> c", wrapper.getFirstChildByName("body").getContent());
        assertEquals("u-3", wrapper.getFirstChildByName("fnext").getFirstChildByName("uuid").getContent());
        assertEquals("1700000001", wrapper.getFirstChildByName("fnext").getFirstChildByName("sendtime").getContent());
        // An element the message does not carry reads as null rather than as an empty child.
        assertNull(wrapper.getFirstChildByName("delay"));
    }
}
