/*
 * Carries one home item's display and link values: text with optional colors, a picture url or a
 * Pic pair, tags, price text and tracking values. Setters store values unchecked and getters hand
 * them back unchanged, the tags list included.
 */
package com.calmebex.market.home.bean;

import java.util.ArrayList;

/**
 * One picture or link of a home block (banner, icon, item): its type says what a click opens and content carries the target.
 */
public class HomeBanner {

    /**
     * An int, so a banner whose type was never set reads 0.
     */
    private int type;
    /**
     * title, picUrl and content start as empty strings, so they read "" rather than null until a
     * setter stores null.
     */
    private String title = "";
    private String titleColor;
    private String subTitle;
    private String parentTitle;
    private String picUrl = "";
    /**
     * pic holds a normal and a pressed url, kept beside the single picUrl string; both can be set
     * at once.
     */
    private Pic pic;
    private Title picTitle;
    /**
     * tags stays null until setTags; getTags returns the stored list, so edits through it reach
     * this banner.
     */
    private ArrayList<Title> tags;
    private String content = "";
    private String color;
    private String name;
    /**
     * price and cutPrice are text; nothing here parses or compares them.
     */
    private String price;
    private String cutPrice;
    private String smSeq;
    private String position;
    private String superscript;
    /**
     * tabIndex, trackIndex and trackFlag are ints and read 0 when never set.
     */
    private int tabIndex;
    private String btn_url;
    private String imgTitle;
    private String imgTitleColor;
    private String markTitle;
    private String markTitleColor;
    /**
     * searchFromType starts at "7" and keeps it unless setSearchFromType replaces it, while
     * trackSearchFromType has no default and starts null.
     */
    private String searchFromType = "7";
    private String trackAbtest;
    private String trackDataModule;
    private int trackIndex;
    private String trackSearchFromType;
    private int trackFlag;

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

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getParentTitle() {
        return parentTitle;
    }

    public void setParentTitle(String parentTitle) {
        this.parentTitle = parentTitle;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public Pic getPic() {
        return pic;
    }

    public void setPic(Pic pic) {
        this.pic = pic;
    }

    public Title getPicTitle() {
        return picTitle;
    }

    public void setPicTitle(Title picTitle) {
        this.picTitle = picTitle;
    }

    public ArrayList<Title> getTags() {
        return tags;
    }

    public void setTags(ArrayList<Title> tags) {
        this.tags = tags;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCutPrice() {
        return cutPrice;
    }

    public void setCutPrice(String cutPrice) {
        this.cutPrice = cutPrice;
    }

    public String getSmSeq() {
        return smSeq;
    }

    public void setSmSeq(String smSeq) {
        this.smSeq = smSeq;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getSuperscript() {
        return superscript;
    }

    public void setSuperscript(String superscript) {
        this.superscript = superscript;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public String getBtn_url() {
        return btn_url;
    }

    public void setBtn_url(String btn_url) {
        this.btn_url = btn_url;
    }

    public String getImgTitle() {
        return imgTitle;
    }

    public void setImgTitle(String imgTitle) {
        this.imgTitle = imgTitle;
    }

    public String getImgTitleColor() {
        return imgTitleColor;
    }

    public void setImgTitleColor(String imgTitleColor) {
        this.imgTitleColor = imgTitleColor;
    }

    public String getMarkTitle() {
        return markTitle;
    }

    public void setMarkTitle(String markTitle) {
        this.markTitle = markTitle;
    }

    public String getMarkTitleColor() {
        return markTitleColor;
    }

    public void setMarkTitleColor(String markTitleColor) {
        this.markTitleColor = markTitleColor;
    }

    public String getSearchFromType() {
        return searchFromType;
    }

    public void setSearchFromType(String searchFromType) {
        this.searchFromType = searchFromType;
    }

    public String getTrackAbtest() {
        return trackAbtest;
    }

    public void setTrackAbtest(String trackAbtest) {
        this.trackAbtest = trackAbtest;
    }

    public String getTrackDataModule() {
        return trackDataModule;
    }

    public void setTrackDataModule(String trackDataModule) {
        this.trackDataModule = trackDataModule;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    public String getTrackSearchFromType() {
        return trackSearchFromType;
    }

    public void setTrackSearchFromType(String trackSearchFromType) {
        this.trackSearchFromType = trackSearchFromType;
    }

    public int getTrackFlag() {
        return trackFlag;
    }

    public void setTrackFlag(int trackFlag) {
        this.trackFlag = trackFlag;
    }
}
