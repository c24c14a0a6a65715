/*
 * Implements an IQ stanza whose child element is kept as a generic tree: an ordered attribute map
 * plus a list of XMLElement children, mixing nodes and text. It is built empty for sending, copied
 * from another ElementIQ, or parsed from a pull parser positioned on the child element's start
 * tag. When parsed, the constructor reads on to the matching end tag. When Smack serializes the
 * IQ, getIQChildElementBuilder writes the attributes, closes the opening tag and appends each
 * child's XML in list order. The remaining methods add children or query the direct children by
 * kind and name.
 */
package com.calmebex.moumou.base.xmpp.packet;

import org.jivesoftware.smack.packet.IQ;
import com.calmebex.moumou.core.xml.XMLElement;
import com.calmebex.moumou.core.xml.XMLNode;
import com.calmebex.moumou.core.xml.XMLText;
import com.calmebex.moumou.utils.CommonUtils;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Set;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ElementIQ extends IQ
{
    protected LinkedList<XMLElement> childs = new LinkedList<XMLElement>();
    protected LinkedHashMap<String, String> attrs = new LinkedHashMap<String, String>();

    public ElementIQ(ElementIQ iq)
    {
        // getAllElement and getAttributes return the source's own collections, so the copy and the
        // original share one child list and one attribute map. A change to either shows in both.
        super(iq);
        childs = iq.getAllElement();
        attrs = iq.getAttributes();
    }

    public ElementIQ(String stanzaId, Type mType, String messageType,  String mNaming)
    {
        // messageType and mNaming go to Smack as the child element's name and namespace.
        super(messageType,mNaming);
        this.setStanzaId(stanzaId);
        this.setType(mType);
    }

    /**
     * The parser must sit on the child element's START_TAG. That element's own attributes go into
     * attrs, and only its descendants become childs.
     */
    public ElementIQ(XmlPullParser parser) throws IOException, XmlPullParserException
    {
        super(parser.getName(),parser.getNamespace());

        for (int i = 0; i < parser.getAttributeCount(); i++)
        {
            attrs.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }

        Stack<XMLNode> stack = new Stack<XMLNode>();
        // The child element itself is the stack's bottom node, so every nested element has a
        // parent. Its attributes are not copied onto this node because attrs already holds them.
        stack.push(new XMLNode(parser.getName(), parser.getPrefix(), parser.getNamespace()));
        int eventType;
        while (true)
        {
            eventType = parser.next();

            switch (eventType)
            {
                case XmlPullParser.START_TAG:
                    // The stack always holds at least the bottom node here, so the parent is the
                    // innermost open element.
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
                    // Size 1 means this end tag closes the child element itself. Example: for
                    // <query><item/></query>, item is pushed (size 2), popped and attached to
                    // query at its end tag, and then query's end tag lands here, so childs is
                    // [item].
                    if (stack.size() == 1)
                    {
                        this.childs = stack.pop().getAllElement();

                        return;
                    }
                    // A nested element is attached to its parent only when it closes, after all
                    // its own content has been read.
                    XMLNode node = stack.pop();
                    current = stack.get(stack.size() - 1);
                    current.addElement(node);
                    break;
            }
        }
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml)
    {
        // attrs is a LinkedHashMap, so attributes come out in the order they were added or parsed.
        for (String name : attrs.keySet())
        {
            xml.attribute(name, attrs.get(name));
        }
        // Closing the opening tag here lets the children be written as element content.
        xml.rightAngleBracket();

        for (XMLElement elem : childs)
        {
            xml.append(elem.toXML());
        }

        return xml;
    }

    public void addAttribute(String name, String value)
    {
        attrs.put(name, value);
    }

    /**
     * Text is kept as its own XMLText child, so it keeps its position among the element children.
     */
    public void appendText(String value)
    {
        XMLText text = new XMLText(value);
        childs.add(text);
    }

    public XMLNode addSimpleElement(String tagName, String tagContent)
    {
        return addSimpleElement(tagName, "", "", null, tagContent);
    }

    public XMLNode addSimpleElement(String tagName, LinkedHashMap<String, String> namepaces, String tagContent)
    {
        return addSimpleElement(tagName, "", "", namepaces, tagContent);
    }

    /**
     * The new node gets tagContent as text and each entry of namepaces as an attribute, in map
     * order. It is appended as the last child and returned so the caller can add more to it.
     */
    public XMLNode addSimpleElement(String tagName, String namepaceName, String namepaceURI, LinkedHashMap<String, String> namepaces,  String tagContent)
    {
        XMLNode child = new XMLNode(tagName, namepaceName, namepaceURI);

        if(!CommonUtils.isEmpty(namepaces))
        {
            Set<String> keys = namepaces.keySet();

            for(String key : keys) {
                child.addAttribute(key, namepaces.get(key));
            }

        }

        child.appendText(tagContent);
        addElement(child);
        return child;
    }

    public void addElement(XMLNode value)
    {
        childs.add(value);
    }

    public String getContent()
    {
        StringBuilder sb = new StringBuilder();

        for (XMLElement elem : childs)
        {
            sb.append(elem.toXML());
        }

        return sb.toString();
    }

    public LinkedHashMap<String, String> getAttributes()
    {
        return attrs;
    }

    /**
     * Returns null when the key is absent.
     */
    public String getAttribute(String key)
    {
        if(attrs.containsKey(key))
        {
            return attrs.get(key);
        }
        return null;
    }


    /**
     * Copies the given list, so later changes to the argument do not reach this IQ.
     */
    public void setAllElement(LinkedList<XMLElement> value)
    {
        childs = new LinkedList<XMLElement>(value);
    }

    /**
     * Unlike setAllElement, this returns the live list, so changes to it change this IQ. A new
     * empty list is returned only when childs is null.
     */
    public LinkedList<XMLElement> getAllElement()
    {
        if(childs != null)
        {
            return childs;
        }

        return new LinkedList<XMLElement>();
    }

    /**
     * Only direct children are scanned, and text children are skipped.
     */
    public LinkedList<XMLNode> getChilds()
    {
        LinkedList<XMLNode> result = new LinkedList<XMLNode>();

        if(childs.size() > 0)
        {
            for(XMLElement e : childs)
            {
                if(e instanceof XMLNode)
                {
                    result.add((XMLNode)e);
                }
            }
        }

        return result;
    }

    /**
     * Matches direct element children by exact name, in document order.
     */
    public LinkedList<XMLNode> getChildsByName(String name)
    {
        LinkedList<XMLNode> result = new LinkedList<XMLNode>();

        if(childs.size() > 0)
        {
            for(XMLElement e : childs)
            {
                if (e instanceof XMLNode && ((XMLNode)e).getName().equals(name))
                {
                    result.add((XMLNode)e);
                }
            }
        }

        return result;
    }

    public XMLNode getFirstChildByName(String name)
    {
        if(childs.size() > 0)
        {
            for(XMLElement e : childs)
            {
                if (e instanceof XMLNode && ((XMLNode)e).getName().equals(name))
                {
                    return (XMLNode)e;
                }
            }
        }

        return null;
    }


    /**
     * Only direct text children are gathered, and null or empty strings are left out.
     */
    public LinkedList<String> getTexts()
    {
        LinkedList<String> result = new LinkedList<String>();

        if(childs.size() > 0)
        {
            for(XMLElement e : childs)
            {
                if (e instanceof XMLText)
                {
                    String text = ((XMLText)e).getText();
                    if(text != null && text.length() > 0)
                    {
                        result.add(((XMLText)e).getText());
                    }
                }
            }
        }

        return result;
    }
}
