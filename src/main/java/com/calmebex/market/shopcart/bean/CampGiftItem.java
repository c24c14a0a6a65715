/*
 * Pairs a gift's merchandise data with its specification options, which are held as a list of
 * lists of SpecificatInfo and set and read through plain accessors.
 */
package com.calmebex.market.shopcart.bean;

import java.io.Serializable;
import java.util.List;

public class CampGiftItem implements Serializable {

    private ShopcartMerchandiseOther camp_gift_info;
    /**
     * Null until setSpecificat_list runs, and the setter stores the caller's list as given.
     */
    private List<List<SpecificatInfo>> specificat_list;

    public ShopcartMerchandiseOther getCamp_gift_info() {
        return camp_gift_info;
    }

    public void setCamp_gift_info(ShopcartMerchandiseOther campGiftInfo) {
        camp_gift_info = campGiftInfo;
    }

    public List<List<SpecificatInfo>> getSpecificat_list() {
        return specificat_list;
    }

    public void setSpecificat_list(List<List<SpecificatInfo>> specificatList) {
        this.specificat_list = specificatList;
    }
}
