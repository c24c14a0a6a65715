package com.calmebex.moumou.base.xmpp.provider;

import com.calmebex.moumou.base.xmpp.packet.ElementIQ;

import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the query child of the chat's IQs (auth, msg, sysmsg) into an ElementIQ.
 */
public class QueryIqProvider extends IQProvider<ElementIQ> {
    private static final QueryIqProvider instance = new QueryIqProvider();

    public static QueryIqProvider getInstance() {
        return instance;
    }

    @Override
    public ElementIQ parse(XmlPullParser parser, int initialDepth) throws Exception {
        return new ElementIQ(parser);
    }
}
