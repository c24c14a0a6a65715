/*
 * The campaign of a cart group, as in ShopCartCampItem.camp_data: its number, name, summary text,
 * one tag and its gifts.
 */
package com.rt.market.fresh.shopcart.bean;

import com.rt.market.fresh.common.bean.MTag;
import java.util.ArrayList;

public class CampDataInfo {
    public String camp_seq;
    public String camp_name;
    public String camp_collect_desc;
    public MTag type_tags;
    public ArrayList<ShopcartMerchandiseGift> gift_list;
}
