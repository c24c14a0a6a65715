package com.calmebex.moumou.core.xml;

/**
 * xml文本: a text child of an XMLNode. It is written as it is held: callers escape what needs it
 * (see MMCoreService), and text read by a parser arrives unescaped.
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
        return text == null ? "" : text;
    }
}
