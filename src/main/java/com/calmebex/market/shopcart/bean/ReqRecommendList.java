/*
 * Holds a recommendation response: a list of recommendation groups and a string prefix for product
 * main-image addresses. Both are exposed through plain getters and setters.
 */
package com.calmebex.market.shopcart.bean;

import com.calmebex.market.search.model.RecommendList;

import java.util.ArrayList;

public class ReqRecommendList {
    /**
     * May be null if never set, so ShopcartRecommendModel callers that read it null-check the
     * list.
     */
    private ArrayList<RecommendList> recommendList;
    /*商品主图地址用的前缀*/
    private String picUrlBase;

    public String getPicUrlBase() {
        return picUrlBase;
    }

    public void setPicUrlBase(String picUrlBase) {
        this.picUrlBase = picUrlBase;
    }

    public ArrayList<RecommendList> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(ArrayList<RecommendList> recommendList) {
        this.recommendList = recommendList;
    }
}
