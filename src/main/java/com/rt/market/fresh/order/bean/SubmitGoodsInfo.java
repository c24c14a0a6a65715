/*
 * Checkout goods, split into main and gift CommodityInfo lists, with the totals, discount and
 * freight texts as strings.
 */
package com.rt.market.fresh.order.bean;

import java.util.ArrayList;

public class SubmitGoodsInfo {
    public ArrayList<CommodityInfo> main;
    public ArrayList<CommodityInfo> gift;
    public GoodsAmount amount;
    public static class GoodsAmount {
        public String total_prices;
        public String camp_preferential_price;
        public String freight_desc;
        public String freight_rule;
    }
}
