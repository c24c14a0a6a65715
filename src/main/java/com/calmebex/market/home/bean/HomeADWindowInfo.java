/*
 * Plain holder for the advert window's values: setters store what they are given and getters
 * return it unchanged.
 */
package com.calmebex.market.home.bean;


/**
 * The advert window shown over the home page.
 */
public class HomeADWindowInfo {

    /**
     * An int that reads 0 until set.
     */
    private int type;
    private String title;
    private String content;
    private String picUrl;
    /**
     * The block flag is kept as a String rather than a boolean, so an unset flag reads null.
     */
    private String blockWindowsFlag;
    /**
     * A long that reads 0 until set; this class neither converts nor checks it.
     */
    private long lastTime;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getBlockWindowsFlag() {
        return blockWindowsFlag;
    }

    public void setBlockWindowsFlag(String blockWindowsFlag) {
        this.blockWindowsFlag = blockWindowsFlag;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }
}
