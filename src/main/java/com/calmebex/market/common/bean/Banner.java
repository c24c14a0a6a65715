package com.calmebex.market.common.bean;

import java.io.Serializable;

/**
 * The advertisement of a category page: its picture, and what a tap opens (type, with link as its
 * target).
 */
public class Banner implements Serializable {
    private String picUrl;
    private int type;
    private String link;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
