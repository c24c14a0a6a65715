/*
 * Serializable holder pairing a description string with a list of PopListItem entries. Both fields
 * start null until set, and the list is returned as stored, not copied.
 */
package com.calmebex.market.shopcart.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 活动弹窗信息
 */
public class PopInfo implements Serializable {

    private String pop_desc;//弹出框主题描述
    private List<PopListItem> pop_list;//弹出商品列表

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
