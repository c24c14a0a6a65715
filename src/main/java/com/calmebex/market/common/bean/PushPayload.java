/*
 * Holds a push message's ref value and url, as in the sample shown.
 */
package com.calmebex.market.common.bean;

public class PushPayload {
//    foreground push:
//            {"ref":"mydue","url":"https://itunes.apple.com"}
    public String ref;
    public String url;
}
