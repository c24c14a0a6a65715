package com.rt.market.fresh.welcome.bean;

import com.rt.market.fresh.common.bean.FMResponse;

/**
 * Settings of the app from the server; categoryType "1" turns on the category type.
 */
public class APIConfigBean extends FMResponse<APIConfigBean> {
    public String categoryType;
}
