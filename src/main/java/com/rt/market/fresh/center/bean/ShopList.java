package com.rt.market.fresh.center.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.util.ArrayList;

/** One page of the stores to switch to; the areas to filter by come with the first page when asked for. */
public class ShopList extends FMResponse<ShopList> {
    public ArrayList<Area> areas;
    public ArrayList<ShopInfo> storeLists;
    public int pageTotal;
}
