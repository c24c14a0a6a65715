/*
 * Holds one page of the followed-goods response: the goods, a picture base path, the total page
 * count and the total item count. Setters keep counts non-negative and turn a null base path into
 * an empty string, and setGoodsList appends to the list already held rather than replacing it, so
 * repeated calls add up.
 */
package com.calmebex.market.account.model;

import com.calmebex.market.common.bean.newbean.Merchandise;

import java.util.ArrayList;

public class RespFavoriteList {

    /**
     * goodsList : // 我的关注列表 picUrlBase : string // 图片基础路径 totalPageCount : int //
     * 总页数 count : int // 总数量
     */

    private String picUrlBase = "";
    private int totalPageCount = 0;
    private int count = 0;

    /**
     * Created once and never reassigned; getGoodsList returns this same live list.
     */
    private ArrayList<Merchandise> goodsList = new ArrayList<Merchandise>();

    public int getCount() {
        return count;
    }

    public ArrayList<Merchandise> getGoodsList() {
        return goodsList;
    }

    public String getPicUrlBase() {
        return picUrlBase;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }

    public void setCount(int count) {
        // Negative counts are clamped to zero, e.g. -5 stores 0 while 7 stores 7.
        this.count = count < 0 ? 0 : count;
    }

    public void setGoodsList(ArrayList<Merchandise> goodsList) {
        this.goodsList.addAll(goodsList);
    }

    public void setPicUrlBase(String picUrlBase) {
        this.picUrlBase = (picUrlBase == null) ? "" : picUrlBase;
    }

    public void setTotalPageCount(int totalPageCount) {
        this.totalPageCount = totalPageCount < 0 ? 0 : totalPageCount;
    }
}
