/*
 * Holds one page of a brand's flash sale as a reply object, a type HttpRequester can read an
 * answer into. Besides the items and the page count, it carries the background colour and image,
 * the remaining time and the share data.
 */
package com.calmebex.market.common.secKill.bean;

import com.calmebex.market.base.ApiResponse;

import java.util.ArrayList;

/**
 * A page of a brand's flash sale: its look, the items, the time left and the page count.
 */
public class SeckillBrand extends ApiResponse<SeckillBrand> {
    private String bgColor;
    private String bgImg;
    /**
     * A plain int; nothing here fixes its unit, so a countdown built from it must use the unit the
     * reply uses.
     */
    private int leftTime;
    private ArrayList<SeckillMerchandise> items;
    /**
     * 0 when unset.
     */
    private int totalPageCount;
    /**
     * The same SeckillShare type that SeckillHeader carries for the page head.
     */
    private SeckillShare share;

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public int getLeftTime() {
        return leftTime;
    }

    public void setLeftTime(int leftTime) {
        this.leftTime = leftTime;
    }

    public ArrayList<SeckillMerchandise> getItems() {
        return items;
    }

    public void setItems(ArrayList<SeckillMerchandise> items) {
        this.items = items;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }

    public void setTotalPageCount(int totalPageCount) {
        this.totalPageCount = totalPageCount;
    }

    public SeckillShare getShare() {
        return share;
    }

    public void setShare(SeckillShare share) {
        this.share = share;
    }
}
