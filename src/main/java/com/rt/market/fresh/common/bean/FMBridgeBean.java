package com.rt.market.fresh.common.bean;

/**
 * What a web page asks of the app: a title, a state, and what to share.
 */
public class FMBridgeBean {
    public String title;
    public boolean state;
    public String shareTitle;
    public String shareContent;
    public String shareContentUrl;
    public String shareImageUrl;
}
