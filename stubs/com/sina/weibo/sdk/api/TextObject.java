// Stand-in for the Sina Weibo SDK's text part of a share.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
    public String actionUrl;
}
