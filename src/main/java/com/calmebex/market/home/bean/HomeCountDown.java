/*
 * Plain holder of the count-down block's values: title and colors, a picture, a link and the time
 * left, stored and returned unchanged.
 */
package com.calmebex.market.home.bean;


/**
 * The count-down block of the home page.
 */
public class HomeCountDown {

    /**
     * An int that reads 0 until set.
     */
    private int type;
    private String title;
    private String titleColor;
    private String picUrl;
    /**
     * A long that reads 0 until set; this class does not count it down or check its range.
     */
    private long leftTime;
    private String link;
    /**
     * numberColor and numberBgColor are held as strings with no format check.
     */
    private String numberColor;
    private String numberBgColor;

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

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public long getLeftTime() {
        return leftTime;
    }

    public void setLeftTime(long leftTime) {
        this.leftTime = leftTime;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getNumberColor() {
        return numberColor;
    }

    public void setNumberColor(String numberColor) {
        this.numberColor = numberColor;
    }

    public String getNumberBgColor() {
        return numberBgColor;
    }

    public void setNumberBgColor(String numberBgColor) {
        this.numberBgColor = numberBgColor;
    }
}
