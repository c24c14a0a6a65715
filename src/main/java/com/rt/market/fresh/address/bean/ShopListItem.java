/*
 * A shop's GlobalShopInfo with the list of points of its area.
 */
package com.rt.market.fresh.address.bean;

import com.rt.market.fresh.common.bean.GlobalShopInfo;
import java.util.List;

public class ShopListItem {
    public GlobalShopInfo shopInfo;
    public List<ShopAreaItem> shopArea;
}
