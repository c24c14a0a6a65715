/*
 * Serializable grouping for one campaign in the cart: its CampDataInfo plus three ShopcartItem
 * lists for products, gifts and redemption items. Every field is null until set.
 */
package com.calmebex.market.shopcart.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopCartCampItem implements Serializable{

    private  CampDataInfo camp_info;  //活动的数据对象
    private  ArrayList<ShopcartItem> product_list; // 活动对应的子商品
    /**
     * No comment marks this list, unlike the product and redemption lists around it.
     */
    private ArrayList<ShopcartItem> gift_list;
    private ArrayList<ShopcartItem> redemption; //限购专区的换购商品

    /**
     * Each getter returns the stored list itself and each setter keeps the caller's list. Changes
     * made through either side are therefore shared with this object, and a list never set reads
     * as null.
     */
    public ArrayList<ShopcartItem> getProduct_list() {
        return product_list;
    }

    public void setProduct_list(ArrayList<ShopcartItem> product_list) {
        this.product_list = product_list;
    }

    public CampDataInfo getCamp_info() {
        return camp_info;
    }

    public void setCamp_info(CampDataInfo camp_info) {
        this.camp_info = camp_info;
    }

    public ArrayList<ShopcartItem> getGift_list() {
        return gift_list;
    }

    public void setGift_list(ArrayList<ShopcartItem> gift_list) {
        this.gift_list = gift_list;
    }

    public ArrayList<ShopcartItem> getRedemption() {
        return redemption;
    }

    public void setRedemption(ArrayList<ShopcartItem> redemption) {
        this.redemption = redemption;
    }
}
