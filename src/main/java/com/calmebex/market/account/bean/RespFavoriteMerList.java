/*
 * Favorite goods page whose setters normalize input: setPicUrlBase turns null into an empty
 * string, and setTotalPageCount and setCount clamp negatives to 0, so setCount(-3) stores 0.
 * setPageIndex and setGoodsList store values unchanged.
 */
package com.calmebex.market.account.bean;

import com.calmebex.market.common.bean.newbean.Merchandise;

import java.util.ArrayList;

/**
 * 功能描述：收藏商品管理
 *
 */
public class RespFavoriteMerList {

    private String picUrlBase = "";
    private int pageIndex = 0;                              // 当前页面
    private int totalPageCount = 0;                          // 当前结果最大页码
    private int count = 0;
    private ArrayList<Merchandise> goodsList = new ArrayList<Merchandise>();

    public String getPicUrlBase() {
        return picUrlBase;
    }

    public void setPicUrlBase(String picUrlBase) {
        if (picUrlBase == null) {
            picUrlBase = "";
        }
        this.picUrlBase = picUrlBase;
    }

    public void setTotalPageCount(int totalPageCount) {
        if (totalPageCount < 0) {
            totalPageCount = 0;
        }
        this.totalPageCount = totalPageCount;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Clamps by reassigning the parameter, then stores it, so the field is never negative after
     * this call.
     */
    public void setCount(int i) {
        if (i < 0) {
            i = 0;
        }
        this.count = i;
    }

    public int getCount() {
        return count;
    }

    /**
     * Stores the reference as given, so null is accepted here, unlike picUrlBase.
     */
    public void setGoodsList(ArrayList<Merchandise> goodsList) {
        this.goodsList = goodsList;
    }

    public ArrayList<Merchandise> getGoodsList() {
        return goodsList;
    }
}
