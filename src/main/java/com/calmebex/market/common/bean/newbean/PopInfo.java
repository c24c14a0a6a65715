/*
 * Serializable holder pairing a display text with a list of PopListItem entries.
 */
package com.calmebex.market.common.bean.newbean;

import com.calmebex.market.shopcart.bean.PopListItem;

import java.io.Serializable;
import java.util.List;

public class PopInfo implements Serializable{

    /**
     * pop_desc : random(1人都买，3人都买，5人都买)
     * pop_list : 人都买的商品列表url
     */

    private String pop_desc;
    /**
     * Starts null, and the setter stores the given list reference without copying or checking it.
     */
    private List<PopListItem> pop_list;

    public String getPop_desc() {
        return pop_desc;
    }

    public void setPop_desc(String pop_desc) {
        this.pop_desc = pop_desc;
    }

    public List<PopListItem> getPop_list() {
        return pop_list;
    }

    public void setPop_list(List<PopListItem> pop_list) {
        this.pop_list = pop_list;
    }
}
