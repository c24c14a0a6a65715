/*
 * Holds one list of recommended merchandise; the getter returns the stored list itself, which
 * stays null until setMerchandiseList is called.
 */
package com.calmebex.market.search.bean;

import com.calmebex.market.common.bean.newbean.Merchandise;

import java.util.ArrayList;

/**
 * One list of recommended (similar) merchandises.
 */
public class RecommendListItem {
    private ArrayList<Merchandise> merchandiseList;

    public ArrayList<Merchandise> getMerchandiseList() {
        return merchandiseList;
    }

    public void setMerchandiseList(ArrayList<Merchandise> merchandiseList) {
        this.merchandiseList = merchandiseList;
    }
}
