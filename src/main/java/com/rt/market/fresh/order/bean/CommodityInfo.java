/*
 * Plain holder of one checkout product line; quantity and price are kept as strings, not numbers.
 */
package com.rt.market.fresh.order.bean;

import com.rt.market.fresh.common.bean.MTag;
import java.util.ArrayList;

/** A product line of the checkout page. */
public class CommodityInfo {
    public String sm_name;
    public String sm_pic;
    public String qty;
    public String specificate;
    public String view_price;
    public String processing_services;
    public ArrayList<MTag> tag_list;
}
