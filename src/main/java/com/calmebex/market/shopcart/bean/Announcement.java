package com.calmebex.market.shopcart.bean;

import java.io.Serializable;

/**
 * A notice shown above the cart or a store's package, with an optional link.
 */
public class Announcement implements Serializable {
    private String content;
    private String urlName;
    private String url;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrlName() {
        return urlName;
    }

    public void setUrlName(String urlName) {
        this.urlName = urlName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
