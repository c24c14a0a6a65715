/*
 * Serializable pairing of one keyword with the Merchandise entries grouped under it.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *  搜索推荐实体  
 */
public class RecommendInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Starts empty rather than null; the getter hands out this same list, so adding to the result
     * changes this object.
     */
    private ArrayList<Merchandise> MerchandiseList = new ArrayList<Merchandise>();
    private String keyword;

    public ArrayList<Merchandise> getMerchandiseList() {
        return MerchandiseList;
    }

    public void setMerchandiseList(ArrayList<Merchandise> merchandiseList) {
        MerchandiseList = merchandiseList;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
