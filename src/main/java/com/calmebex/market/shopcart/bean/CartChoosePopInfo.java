/*
 * Serializable holder for a popup description and its list of CartChoosePopItem entries.
 */
package com.calmebex.market.shopcart.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CartChoosePopInfo implements Serializable {

    private String pop_desc;
    /**
     * Starts as an empty ArrayList, so a new object can be iterated without a null check, but
     * setPop_list(null) would undo that.
     */
    private List<CartChoosePopItem> pop_list = new ArrayList<>();

    public String getPop_desc() {
        return pop_desc;
    }

    public void setPop_desc(String pop_desc) {
        this.pop_desc = pop_desc;
    }

    public List<CartChoosePopItem> getPop_list() {
        return pop_list;
    }

    public void setPop_list(List<CartChoosePopItem> pop_list) {
        this.pop_list = pop_list;
    }
}
