/*
 * Serializable record of a reduced-price offer: the cart detail ids it covers, two description
 * strings and an int amount.
 */
package com.calmebex.market.shopcart.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ReducePrice implements Serializable {

    /**
     * Null until set. The getter hands out this same list, so a caller that edits it changes the
     * offer's id list.
     */
    private ArrayList<String> cart_detail_id;// 评论减免价的子商品id列表
    private String reduce_click_desc; //评论动作文件
    private String reduce_price_desc;  //减免价 描述
    /**
     * Stored as an int, so the amount carries no fractional part, and nothing here fixes its unit.
     */
    private int reduce_size;// 金额

    public ArrayList<String> getCart_detail_id() {
        return cart_detail_id;
    }

    public void setCart_detail_id(ArrayList<String> cart_detail_id) {
        this.cart_detail_id = cart_detail_id;
    }

    public String getReduce_click_desc() {
        return reduce_click_desc;
    }

    public void setReduce_click_desc(String reduce_click_desc) {
        this.reduce_click_desc = reduce_click_desc;
    }

    public String getReduce_price_desc() {
        return reduce_price_desc;
    }

    public void setReduce_price_desc(String reduce_price_desc) {
        this.reduce_price_desc = reduce_price_desc;
    }

    public int getReduce_size() {
        return reduce_size;
    }

    public void setReduce_size(int reduce_size) {
        this.reduce_size = reduce_size;
    }
}
