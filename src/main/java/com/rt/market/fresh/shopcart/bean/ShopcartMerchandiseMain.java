/*
 * One product row of the cart as the server sends it. ShopCartRequestBean copies its rowid,
 * selected_status, qty, other_qty and force_select when the row is sent back. Prices and units
 * stay strings, while quantities and selection flags are ints.
 */
package com.rt.market.fresh.shopcart.bean;

import com.rt.market.fresh.common.bean.MTag;
import java.util.ArrayList;

/** A product row of the cart; selected_status 2 and 3 mark rows that cannot be selected. */
public class ShopcartMerchandiseMain {
    /**
     * rowid identifies the row in update requests, as ShopCartRequestBean.id, apart from the
     * product's sku_id.
     */
    public String rowid;
    public String sku_id;
    public String service_id;
    public String service_name;
    public String sm_name;
    public String sm_pic;
    public String sm_price;
    public String originalPrice;
    public String specificate;
    public String weight_unit;
    public String spec_unit;
    public int qty;
    public int other_qty;
    public int multiple;
    public int max_select;
    public int min_select;
    public int is_max_select;
    public int force_select;
    public int selected_status;
    public int is_zero_goods;
    public String add_pop_info;
    public String check_pop_info;
    public String delete_pop_info;
    public String disable_reason;
    public String ssm_limit_desc;
    public ArrayList<MTag> total_tag_list;
    public ArrayList<FootTag> foot_tag_list;
}
