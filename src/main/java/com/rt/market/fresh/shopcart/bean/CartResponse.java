/*
 * The cart as the server returns it: a tree that runs from packages to campaign groups to product
 * rows. It also carries totals, the goods that can no longer be bought, the settlement flag and
 * the texts for pops and toasts.
 */
package com.rt.market.fresh.shopcart.bean;

import com.rt.market.fresh.common.bean.FMResponse;
import java.util.ArrayList;

/** The cart: its packages, totals and notices. */
public class CartResponse extends FMResponse<CartResponse> {
    public Amount amount;
    public ArrayList<PackageItem> package_list;
    public LoseProduct lose_product;
    public int is_all_selected;
    public boolean canSettlement;
    public String settlementDesc;
    public Announcement cart_announcement;
    public ArrivalRemind arrival_remind;
    public String delete_pop_info;
    public String pop_info;
    public String toast_info;
    public int total_items;
    public String ticket_fix_rowid;
    /**
     * The cart's totals: the number of checked items, plus the price and its description, both
     * kept as text.
     */
    public static class Amount {
        public int total_check_items;
        public String total_price;
        public String total_info;
    }
}
