/*
 * Serializable holder for an activity's name, its discount text and its list of MTag tags.
 */
package com.calmebex.market.shopcart.bean;

import com.calmebex.market.common.bean.newbean.MTag;

import java.io.Serializable;
import java.util.List;

public class ActivityInfo implements Serializable {
    private String act_name;
    /**
     * Kept as a String here, unlike the int discount in CampDataInfo, so no arithmetic is done on
     * it.
     */
    private String discount;
    private List<MTag> type_tags;

    public String getAct_name() {
        return act_name;
    }

    public void setAct_name(String act_name) {
        this.act_name = act_name;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public List<MTag> getType_tags() {
        return type_tags;
    }

    public void setType_tags(List<MTag> type_tags) {
        this.type_tags = type_tags;
    }
}
