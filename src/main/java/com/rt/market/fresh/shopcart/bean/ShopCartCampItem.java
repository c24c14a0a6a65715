package com.rt.market.fresh.shopcart.bean;

import java.util.ArrayList;

/** The goods of a package under one campaign (or none). */
public class ShopCartCampItem {
    public CampDataInfo camp_data;
    public ArrayList<ShopcartMerchandiseItem> product_list;
}
