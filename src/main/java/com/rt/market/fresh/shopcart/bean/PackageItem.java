package com.rt.market.fresh.shopcart.bean;

import java.util.ArrayList;

/** A package of the cart: the goods one shop sends together. */
public class PackageItem {
    public String package_id;
    public String shop_id;
    public String shopName;
    public int all_selected_status;
    public String coupons;
    public String freight;
    public String totalWeight;
    public OrderMakingInfo order_marking_info;
    public ArrayList<ShopCartCampItem> group_list;
}
