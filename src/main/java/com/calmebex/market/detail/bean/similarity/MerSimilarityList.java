/*
 * Holds a list of RecommendListItem entries and a picture URL base string.
 */
package com.calmebex.market.detail.bean.similarity;

import com.calmebex.market.search.bean.RecommendListItem;

import java.util.ArrayList;

public class MerSimilarityList {
    private ArrayList<RecommendListItem> recommendList = new ArrayList<RecommendListItem>();
    private String picUrlBase = "";

    public ArrayList<RecommendListItem> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(ArrayList<RecommendListItem> recommendList) {
        // Stores the reference as given, so a null list replaces the empty default.
        this.recommendList = recommendList;
    }

    public String getPicUrlBase() {
        return picUrlBase;
    }

    public void setPicUrlBase(String picUrlBase) {
        // Null is stored as an empty string.
        this.picUrlBase = picUrlBase == null ? "" : picUrlBase;
    }

}
