/*
 * Plain holder for a navigation-bar button's action: one url to open and four share fields for the
 * title, text, link and image address. All five are strings that stay null until set, and the
 * setters store them unchecked.
 */
package com.calmebex.market.html5.bean;

/**
 * What a button of a web page's navigation bar does: the url it opens or what it shares.
 */
public class JsBtnValue {
    private String gotoUrl;
    /**
     * The four share fields are independent; nothing here requires any of them to be filled when
     * gotoUrl is used, or the reverse.
     */
    private String shareTitle;
    private String shareContent;
    private String shareContentUrl;
    private String shareImageUrl;

    public String getGotoUrl() {
        return gotoUrl;
    }

    public void setGotoUrl(String gotoUrl) {
        this.gotoUrl = gotoUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareContentUrl() {
        return shareContentUrl;
    }

    public void setShareContentUrl(String shareContentUrl) {
        this.shareContentUrl = shareContentUrl;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }
}
