/*
 * Plain holder of the share data: five string fields with one getter and one setter each, with
 * nothing derived or checked, so each value is exactly what was set and null until then.
 */
package com.calmebex.market.common.secKill.bean;

/**
 * What the share button of a flash-sale page shares, and the address of its tips page (mijiUrl).
 */
public class SeckillShare {
    /**
     * The address that is shared, kept apart from mijiUrl and stored as given.
     */
    private String url;
    private String img;
    private String title;
    private String content;
    private String mijiUrl;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMijiUrl() {
        return mijiUrl;
    }

    public void setMijiUrl(String mijiUrl) {
        this.mijiUrl = mijiUrl;
    }
}
