/*
 * Serializable holder for one promotional answer: a picture base string, a total count, a list of
 * CampMain entries and a list of Merchandise entries, each behind plain accessors.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PromotionalEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    private String picUrlBase = "";
    private int total = 0;

    public String getPicUrlBase() {
        return picUrlBase;
    }

    public void setPicUrlBase(String picUrlBase) {
        this.picUrlBase = picUrlBase;
    }

    /**
     * Both lists start as null, unlike the two fields above, so callers must check for null before
     * iterating.
     */
    private ArrayList<CampMain> camp_main;
    private ArrayList<Merchandise> MerchandiseList;

    public ArrayList<CampMain> getCamp_main() {
        return camp_main;
    }

    public void setCamp_main(ArrayList<CampMain> camp_main) {
        this.camp_main = camp_main;
    }

    public ArrayList<Merchandise> getMerchandiseList() {
        return MerchandiseList;
    }

    public void setMerchandiseList(ArrayList<Merchandise> merchandiseList) {
        MerchandiseList = merchandiseList;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
