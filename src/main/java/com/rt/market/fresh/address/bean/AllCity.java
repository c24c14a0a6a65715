package com.rt.market.fresh.address.bean;

import com.rt.market.fresh.common.bean.FMResponse;
import java.util.List;

/** The cities of the city list, grouped by their first letter. */
public class AllCity extends FMResponse<AllCity> {
    public List<Cities> citylist;
}
