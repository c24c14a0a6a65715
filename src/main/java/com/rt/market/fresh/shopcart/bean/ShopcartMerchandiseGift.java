/*
 * A campaign gift as listed in CampDataInfo.gift_list; its qty is text, and it keeps a single tag.
 */
package com.rt.market.fresh.shopcart.bean;

import com.rt.market.fresh.common.bean.MTag;

public class ShopcartMerchandiseGift {
    public String sku_id;
    public String sm_name;
    public String sm_pic;
    public String qty;
    public String specificate;
    public MTag total_tag_list;
}
