package com.calmebex.moumou.core.xml;

/**
 * xml文本: a text child of an XMLNode, written escaped.
 */
public class XMLText implements XMLElement {

    protected String text;

    public XMLText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public CharSequence toXML() {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
