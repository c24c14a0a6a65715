package com.rt.market.fresh.search.bean;

import com.rt.market.fresh.common.bean.MTag;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A product of a list (search, category, marketing): its number, name, picture, price and unit,
 * how it is sold (sale_type 4 has its own button text), labels and corner labels, and the gifts
 * (items) that come with it.
 */
public class Merchandise implements Serializable {
    public String sm_seq;
    public String sm_name;
    public String sm_pic;
    public String sm_price;
    public String sale_unit;
    public String subtitle;
    public int sale_type;
    public String sale_type_name;
    public String delivery_tip;
    public String kind;
    public String needBuyQty;
    public String campaign_seq;
    public int is_limited;
    public int is_pop;
    public ArrayList<MTag> tags;
    public ArrayList<Corners> corners;
    public ArrayList<String> items;
}
