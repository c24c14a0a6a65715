/*
 * Implements a Stanza that keeps a whole message as an XMLNode tree rooted at a message element,
 * so any attribute or child can be read or changed apart from Smack's typed fields. The
 * no-argument constructor starts with an empty message element. The other constructor serializes a
 * Smack Message, re-parses that XML into the tree, and then moves attributes carried in the
 * connection's extension element back onto the root. toXML serializes the root, and the other
 * public methods delegate to the root node.
 */
package com.calmebex.moumou.base.xmpp.packet;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import com.calmebex.moumou.core.smack.tcp.XMPPTCPConnection;
import com.calmebex.moumou.core.xml.XMLElement;
import com.calmebex.moumou.core.xml.XMLNode;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MessageWrapper extends Stanza
{

    /**
     * Both constructors set root; a parse that ends normally leaves it on the outermost element.
     */
    protected XMLNode root;

    public MessageWrapper()
    {
        root = new XMLNode("message", "", "");
    }

    public MessageWrapper(Message msg) throws XmlPullParserException,
            IOException
    {
        int eventType;
        // The Message is turned into its XML text, and that text is read back as a byte stream.
        InputStream input = new ByteArrayInputStream(msg.toXML().toString().getBytes());
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(input, "UTF-8");

        // The stack starts empty, so the first start tag, the message element, becomes a node with
        // no parent.
        Stack<XMLNode> stack = new Stack<XMLNode>();
        while (true)
        {

            eventType = parser.next();

            switch (eventType)
            {
                case XmlPullParser.START_TAG:

                    XMLNode child = new XMLNode(parser.getName(), parser.getPrefix(), parser.getNamespace(), stack.size() > 0 ? stack.lastElement() : null);
                    for (int i = 0; i < parser.getAttributeCount(); i++)
                    {
                        String name = parser.getAttributeName(i);
                        String value = parser.getAttributeValue(i);
                        child.addAttribute(name != null ? name : "", value != null ? value : "");
                    }

                    stack.push(child);

                    break;
                case XmlPullParser.TEXT:
                    // Text belongs to the innermost element still open.
                    XMLNode current = stack.get(stack.size() - 1);
                    current.appendText(parser.getText());
                    break;
                case XmlPullParser.END_TAG:
                    // Closing the outermost element ends parsing. For
                    // <message><body>hi</body></message>, body gets "hi", is attached to message
                    // at </body>, and </message> lands here with message as root.
                    if (stack.size() == 1)
                    {
                        root = stack.pop();
                        // This has to run after root is set, because it reads and changes root.
                        takeBackAttributes();
                        return;
                    }
                    XMLNode node = stack.pop();
                    current = stack.get(stack.size() - 1);
                    current.addElement(node);
                    break;
                case XmlPullParser.END_DOCUMENT:
                    root = stack.pop();
                    return;
            }
        }
    }

    @Override
    public CharSequence toXML()
    {
        if (root != null)
        {
            return root.toXML();
        }
        return null;
    }

    /**
     * The chat's connection (core.smack.tcp.XMPPTCPConnection) carries the message element's own
     * attributes in an extension element, since Smack's Message keeps only the standard ones; they
     * are put back on the message here.
     */
    private void takeBackAttributes()
    {
        XMLNode carried = root.getFirstChildByName(XMPPTCPConnection.ATTRIBUTES_ELEMENT);
        // Only the first child with that name is used, and only when its xmlns equals the expected
        // namespace. Its other attributes move onto the message element, and xmlns is skipped so
        // it does not land on the message. Then the carried child is removed from the list
        // getAllElement returns, so it is not written out again.
        if (carried != null && XMPPTCPConnection.ATTRIBUTES_NAMESPACE.equals(carried.getAttribute("xmlns")))
        {
            for (Map.Entry<String, String> attribute : carried.getAttributes().entrySet())
            {
                if (!"xmlns".equals(attribute.getKey()))
                {
                    root.addAttribute(attribute.getKey(), attribute.getValue());
                }
            }
            root.getAllElement().remove(carried);
        }
    }

    @Override
    public String toString()
    {
        return String.valueOf(toXML());
    }

    public void addAttribute(String name, String value)
    {
        root.addAttribute(name, value);
    }

    public void appendText(String value)
    {
        root.appendText(value);
    }

    public void addElement(XMLNode value)
    {
        root.addElement(value);
    }

    public XMLNode addSimpleElement(String tagName, String tagContent)
    {
        return root.addSimpleElement(tagName, tagContent);
    }

    public XMLNode addSimpleElement(String tagName, LinkedHashMap<String, String> tagAttrs, String tagContent)
    {
        return root.addSimpleElement(tagName, tagAttrs, tagContent);
    }

    public XMLNode addSimpleElement(String tagName, String namepaceName, String namepaceURI, LinkedHashMap<String, String> tagAttrs, String tagContent)
    {
        return root.addSimpleElement(tagName, namepaceName, namepaceURI, tagAttrs, tagContent);
    }

    public LinkedHashMap<String, String> getAttributes()
    {
        return root.getAttributes();
    }

    public String getAttribute(String key)
    {
        return root.getAttribute(key);
    }

    public void setAllElement(LinkedList<XMLElement> value)
    {
        root.setAllElement(value);
    }

    public LinkedList<XMLElement> getAllElement()
    {
        return root.getAllElement();
    }

    public LinkedList<XMLNode> getChilds()
    {
        return root.getChilds();
    }

    public LinkedList<XMLNode> getChildsByName(String name)
    {
        return root.getChildsByName(name);
    }

    public XMLNode getFirstChildByName(String name)
    {
        return root.getFirstChildByName(name);
    }

    public String getContent()
    {
        return root.getContent();
    }

    public LinkedList<String> getTexts()
    {
        return root.getTexts();
    }

    public String getCombineText()
    {
        return root.getCombineText();
    }

    public String getName()
    {
        return root.getName();
    }

    public void setName(String mName)
    {
        root.setName(mName);
    }

    public String getPrefix()
    {
        return root.getPrefix();
    }

    public void setPrefix(String mPrefix)
    {
        root.setPrefix(mPrefix);
    }

    public XMLNode getParent()
    {
        return root.getParent();
    }

    public void setParent(XMLNode mParent)
    {
        root.setParent(mParent);
    }

    public String getNamespace()
    {
        return root.getNamespace();
    }

    public void setNamespace(String mNamespace)
    {
        root.setNamespace(mNamespace);
    }
}
