/*
 * Holds a keyword recommendation result: a picture base path, a type value and a list of
 * RecommendList entries. Plain getters and setters store references as given, with no defaults, so
 * the list and path stay null until set.
 */
package com.calmebex.market.search.model;

import java.util.ArrayList;

public class ReqRecKeywordSearch {

    private String picUrlBase;
    private ArrayList<RecommendList> recommendList;
    private int type;

    public String getPicUrlBase() {
        return picUrlBase;
    }

    public ArrayList<RecommendList> getRecommendList() {
        return recommendList;
    }

    public int getType() {
        return type;
    }

    public void setPicUrlBase(String picUrlBase) {
        this.picUrlBase = picUrlBase;
    }

    public void setRecommendList(ArrayList<RecommendList> recommendList) {
        this.recommendList = recommendList;
    }

    public void setType(int type) {
        this.type = type;
    }

}
