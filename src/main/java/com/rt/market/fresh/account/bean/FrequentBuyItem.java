package com.rt.market.fresh.account.bean;

import com.rt.market.fresh.common.bean.MTag;
import com.rt.market.fresh.search.bean.Corners;
import java.io.Serializable;
import java.util.ArrayList;

/** A product the member often buys. */
public class FrequentBuyItem implements Serializable {
    public String sm_seq;
    public String sm_name;
    public String sm_pic;
    public String sm_price;
    public String subTitle;
    public String sale_unit;
    public String buyCount;
    public String tip;
    public ArrayList<Corners> corners;
    public ArrayList<MTag> tags;
    public ArrayList<String> items;
    /** 1 for a product with specs to choose before it goes into the cart. */
    public int is_pop;
    public int needBuyQty;
    public int kind;
}
