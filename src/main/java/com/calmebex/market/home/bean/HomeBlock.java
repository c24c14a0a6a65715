/*
 * Holds one home block's settings: layout codes, title and subtitle text with colors, flags held
 * as ints or Strings, link and background values, and the child data it carries as lists and
 * single objects. Setters store values unchecked; getters return the stored objects, lists
 * included, not copies.
 */
package com.calmebex.market.home.bean;

import java.util.ArrayList;

/**
 * A block (floor) of the home page as the server sends it: its type and layout pick the row that shows it.
 */
public class HomeBlock {

    /** 1: draw an outline around the block's items. */
    public int isUseOutLine;
    /** Link of the title bar's arrow, used when the block has no url. */
    public String urlNew;
    /** "1": the block is the fast-match page's top navigation bar. */
    public String useTopNavBar;

    /**
     * type and layout are ints and read 0 when never set.
     */
    private int type;
    private int layout;
    /**
     * title starts as an empty string, so it reads "" until a setter stores null; the other text
     * fields start null.
     */
    private String title = "";
    private String titleColor;
    private String subTitle;
    private String subTitleColor;
    private String subTitlePic;
    /**
     * The isUse and isBlank flags are ints reading 0 when unset, while isSeparate is a String and
     * reads null when unset.
     */
    private int isUseTitle;
    private int isUseSubTitlelink;
    private int isUseLine;
    private int isBlank;
    private int isUseBlock;
    private String isSeparate;
    private String url;
    /**
     * urlType and backType are ints that read 0 when unset.
     */
    private int urlType;
    private String icon;
    private int backType;
    private String background;
    private String backgroundColor;
    private String backgroundImg;
    private String abtest;
    private String trackFloorId;
    /**
     * startTime is kept as text; nothing here parses it.
     */
    private String startTime;
    private String skillIcon;
    /**
     * bannerList is the one list created up front, so getBannerList returns an empty list, not
     * null, until setBannerList stores something else.
     */
    private ArrayList<HomeBanner> bannerList = new ArrayList<HomeBanner>();
    /**
     * recList and store stay null until set, unlike bannerList.
     */
    private ArrayList<HomeRec> recList;
    private ArrayList<Store> store;
    /**
     * seckill, countdown, bordcastInfo and floatButton are single objects that stay null until
     * their setters are called.
     */
    private Seckill seckill;
    private HomeCountDown countdown;
    private BroadcastInfo bordcastInfo;
    private FloatButtonData floatButton;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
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

    public String getSubTitleColor() {
        return subTitleColor;
    }

    public void setSubTitleColor(String subTitleColor) {
        this.subTitleColor = subTitleColor;
    }

    public String getSubTitlePic() {
        return subTitlePic;
    }

    public void setSubTitlePic(String subTitlePic) {
        this.subTitlePic = subTitlePic;
    }

    public int getIsUseTitle() {
        return isUseTitle;
    }

    public void setIsUseTitle(int isUseTitle) {
        this.isUseTitle = isUseTitle;
    }

    public int getIsUseSubTitlelink() {
        return isUseSubTitlelink;
    }

    public void setIsUseSubTitlelink(int isUseSubTitlelink) {
        this.isUseSubTitlelink = isUseSubTitlelink;
    }

    public int getIsUseLine() {
        return isUseLine;
    }

    public void setIsUseLine(int isUseLine) {
        this.isUseLine = isUseLine;
    }

    public int getIsBlank() {
        return isBlank;
    }

    public void setIsBlank(int isBlank) {
        this.isBlank = isBlank;
    }

    public int getIsUseBlock() {
        return isUseBlock;
    }

    public void setIsUseBlock(int isUseBlock) {
        this.isUseBlock = isUseBlock;
    }

    public String getIsSeparate() {
        return isSeparate;
    }

    public void setIsSeparate(String isSeparate) {
        this.isSeparate = isSeparate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getUrlType() {
        return urlType;
    }

    public void setUrlType(int urlType) {
        this.urlType = urlType;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getBackType() {
        return backType;
    }

    public void setBackType(int backType) {
        this.backType = backType;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getBackgroundImg() {
        return backgroundImg;
    }

    public void setBackgroundImg(String backgroundImg) {
        this.backgroundImg = backgroundImg;
    }

    public String getAbtest() {
        return abtest;
    }

    public void setAbtest(String abtest) {
        this.abtest = abtest;
    }

    public String getTrackFloorId() {
        return trackFloorId;
    }

    public void setTrackFloorId(String trackFloorId) {
        this.trackFloorId = trackFloorId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getSkillIcon() {
        return skillIcon;
    }

    public void setSkillIcon(String skillIcon) {
        this.skillIcon = skillIcon;
    }

    public ArrayList<HomeBanner> getBannerList() {
        // Returns the list itself: adding to it or clearing it changes this block's banners.
        return bannerList;
    }

    public void setBannerList(ArrayList<HomeBanner> bannerList) {
        this.bannerList = bannerList;
    }

    public ArrayList<HomeRec> getRecList() {
        return recList;
    }

    public void setRecList(ArrayList<HomeRec> recList) {
        this.recList = recList;
    }

    public ArrayList<Store> getStore() {
        return store;
    }

    public void setStore(ArrayList<Store> store) {
        this.store = store;
    }

    public Seckill getSeckill() {
        return seckill;
    }

    public void setSeckill(Seckill seckill) {
        this.seckill = seckill;
    }

    public HomeCountDown getCountdown() {
        return countdown;
    }

    public void setCountdown(HomeCountDown countdown) {
        this.countdown = countdown;
    }

    public BroadcastInfo getBordcastInfo() {
        return bordcastInfo;
    }

    public void setBordcastInfo(BroadcastInfo bordcastInfo) {
        this.bordcastInfo = bordcastInfo;
    }

    public FloatButtonData getFloatButton() {
        return floatButton;
    }

    public void setFloatButton(FloatButtonData floatButton) {
        this.floatButton = floatButton;
    }
}
