/*
 * A response listing ShopListItem entries: each shop with the points of its area.
 */
package com.rt.market.fresh.address.bean;

import com.rt.market.fresh.common.bean.FMResponse;
import java.util.List;

public class RespDistributionArea extends FMResponse<RespDistributionArea> {
    public List<ShopListItem> shopList;
}
