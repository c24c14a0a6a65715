/*
 * Holds the ad popup payload: an image, a link, and its bomb time and periods.
 */
package com.rt.market.fresh.home.bean;

/**
 * 弹窗广告
 */
public class PopupContent {
    public String imgUrl;
    public int linkType;
    public String linkUrl;
    public String popupBombPeriods;
    public long popupBombTime;
}
