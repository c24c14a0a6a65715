/*
 * Holds a list of recommended items and the prefix joined to their image paths. setPicUrlBase
 * turns null into an empty string, so getPicUrlBase never returns null, while setRecommendList
 * stores the given list as it is, null included.
 */
package com.calmebex.market.search.bean;

import java.util.ArrayList;

public class RespCartSimilarItems {

    private ArrayList<RecommendListItem> recommendList = new ArrayList<RecommendListItem>();

    private String picUrlBase = ""; //图片域名，图片地址拼接时前缀

    public ArrayList<RecommendListItem> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(ArrayList<RecommendListItem> recommendList) {
        this.recommendList = recommendList;
    }

    public String getPicUrlBase() {
        return picUrlBase;
    }

    public void setPicUrlBase(String picUrlBase) {
        this.picUrlBase = picUrlBase == null ? "" : picUrlBase;
    }
}
