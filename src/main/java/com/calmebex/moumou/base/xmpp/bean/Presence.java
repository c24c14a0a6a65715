/*
 * Holds a serializable presence bean with cid, type, from and show fields, plus constants for the
 * "online" and "unavailable" type strings.
 */
package com.calmebex.moumou.base.xmpp.bean;

import java.io.Serializable;

public class Presence implements Serializable
{
    public static final String ONLINE = "online";
    public static final String UNAVAILABLE = "unavailable";
    public String cid;
    public String type;

    public String from;

    public String show;

}
