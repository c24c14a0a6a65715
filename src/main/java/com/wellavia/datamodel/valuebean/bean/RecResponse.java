/*
 * Serializable answer carrying a list of RecommendInfo groups plus a picture base string and a
 * type string, each set and read through plain accessors.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RecResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Starts as an empty list so a fresh response can be iterated, but the setter can replace it
     * with null.
     */
    private ArrayList<RecommendInfo> recommendList = new ArrayList<RecommendInfo>();
    private String picUrlBase;
    private String type;

    public ArrayList<RecommendInfo> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(ArrayList<RecommendInfo> recommendList) {
        this.recommendList = recommendList;
    }

    public String getPicUrlBase() {
        return picUrlBase;
    }

    public void setPicUrlBase(String picUrlBase) {
        this.picUrlBase = picUrlBase;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
