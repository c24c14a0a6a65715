/*
 * Holds only int constants naming message data types; the chat-template group uses non-negative
 * values and the local group negative ones, so the sign tells the two groups apart.
 */
package com.calmebex.moumou.main.chat.bean;

public class MMChatMessageBean {
    //正常聊天相关模板
    public static final int MM_CHAT_DATATYPE_7 = 7;
    /**
     * Values are not declared in numeric order, but all sixteen are distinct, so they can serve
     * together as switch case labels.
     */
    public static final int MM_CHAT_DATATYPE_6 = 6;
    public static final int MM_CHAT_DATATYPE_0 = 0;
    public static final int MM_CHAT_DATATYPE_10 = 10;
    public static final int MM_CHAT_DATATYPE_17 = 17;
    public static final int MM_CHAT_DATATYPE_18 = 18;
    public static final int MM_CHAT_DATATYPE_21 = 21;
    public static final int MM_CHAT_DATATYPE_29 = 29;
    public static final int MM_CHAT_DATATYPE_30 = 30;
    public static final int MM_CHAT_DATATYPE_20 = 20;
    public static final int MM_CHAT_DATATYPE_26 = 26;
    public static final int MM_CHAT_DATATYPE_28 = 28;
    //本地聊天相关模板
    public static final int MM_CHAT_DATATYPE_LINK = -1;      //链接文本
    public static final int MM_CHAT_DATATYPE_ORDER = -2;     //下单Cell
    public static final int MM_CHAT_DATATYPE_PORTAL_WARN = -4;    //链接内部提示语
    public static final int MM_CHAT_DATATYPE_PORTAL = -3;    //链接Cell
}
