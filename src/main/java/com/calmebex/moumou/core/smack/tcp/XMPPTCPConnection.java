package com.calmebex.moumou.core.smack.tcp;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.xmlpull.v1.XmlPullParser;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat's XMPP connection: Smack's TCP connection that keeps the attributes the chat server
 * puts on its message element (merchantid, datatype, ...). Smack's parser keeps only the standard
 * ones, so the others travel with the message as an extension element that MessageWrapper reads
 * back onto the message.
 */
public class XMPPTCPConnection extends org.jivesoftware.smack.tcp.XMPPTCPConnection {
    public static final String ATTRIBUTES_ELEMENT = "attributes";
    public static final String ATTRIBUTES_NAMESPACE = "urn:calmebex:moumou:attributes";
    private static final List<String> STANDARD_ATTRIBUTES = Arrays.asList("id", "to", "from", "type", "xml:lang", "lang", "xmlns");

    /**
     * Attributes of the message being parsed; only the reader thread uses it.
     */
    private Map<String, String> messageAttributes;

    public XMPPTCPConnection(XMPPTCPConnectionConfiguration config) {
        super(config);
    }

    @Override
    protected void parseAndProcessStanza(XmlPullParser parser) throws Exception {
        messageAttributes = null;
        if (Message.ELEMENT.equals(parser.getName())) {
            Map<String, String> attributes = new LinkedHashMap<String, String>();
            for (int i = 0; i < parser.getAttributeCount(); i++) {
                String name = parser.getAttributeName(i);
                if (!STANDARD_ATTRIBUTES.contains(name)) {
                    attributes.put(name, parser.getAttributeValue(i));
                }
            }
            if (!attributes.isEmpty()) {
                messageAttributes = attributes;
            }
        }
        super.parseAndProcessStanza(parser);
    }

    @Override
    protected void processStanza(Stanza stanza) throws InterruptedException {
        if (stanza instanceof Message && messageAttributes != null) {
            StandardExtensionElement.Builder builder = StandardExtensionElement.builder(ATTRIBUTES_ELEMENT, ATTRIBUTES_NAMESPACE);
            for (Map.Entry<String, String> attribute : messageAttributes.entrySet()) {
                builder.addAttribute(attribute.getKey(), attribute.getValue());
            }
            stanza.addExtension(builder.build());
        }
        messageAttributes = null;
        super.processStanza(stanza);
    }
}
