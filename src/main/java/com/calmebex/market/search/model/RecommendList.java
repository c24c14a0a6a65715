/*
 * Pairs a keyword with its list of recommended goods and lets callers look up one item by its
 * sm_seq value.
 */
package com.calmebex.market.search.model;

import com.calmebex.market.common.bean.newbean.Merchandise;

import java.util.ArrayList;

public class RecommendList {

    public String keyword;
    public ArrayList<Merchandise> MerchandiseList;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public ArrayList<Merchandise> getList() {
        return MerchandiseList;
    }

    /**
     * Stores the caller's list itself, so getList returns that same object.
     */
    public void setList(ArrayList<Merchandise> list) {
        MerchandiseList = list;
    }

    /**
     * Scans in order and returns the first item whose getSm_seq equals smSeq; it returns null for
     * a null key, a null or empty list, or no match.
     */
    public Merchandise getMerchandise(String smSeq){
        if(smSeq == null || MerchandiseList == null || MerchandiseList.size() == 0) return null;

        for(Merchandise merchandise:MerchandiseList){
            if(smSeq.equals(merchandise.getSm_seq())){
                return merchandise;
            }
        }

        return null;

    }

}
