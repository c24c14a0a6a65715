/*
 * Holds a keyword and a Merchandise list searchable by sm_seq.
 */
package com.calmebex.market.detail.bean.similarity;

import com.calmebex.market.common.bean.newbean.Merchandise;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class SimilarityList {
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

    public void setList(ArrayList<Merchandise> list) {
        this.MerchandiseList = list;
    }

    /**
     * Returns the first item whose sm_seq equals id, or null when id or the list is null, the list
     * is empty or nothing matches; calling equals on id lets items with a null sm_seq be skipped.
     */
    public Merchandise getMerchandise(String id) {
        if (id != null && MerchandiseList != null && MerchandiseList.size() != 0) {
            for (Merchandise mdse : MerchandiseList) {
                if (id.equals(mdse.getSm_seq())) {
                    return mdse;
                }
            }
        }
        return null;
    }

}
