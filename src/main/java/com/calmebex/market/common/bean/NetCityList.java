/*
 * Response wrapper whose CityInfo body is exposed through getResponseInfo.
 */
package com.calmebex.market.common.bean;

import com.calmebex.market.base.ApiResponse;

/**
 * Cart选择城市信息的Bean
 */

public class NetCityList extends ApiResponse<CityInfo> {

    public NetCityList() {
    }

    /**
     * Returns the inherited body field as it is, which may be null if no body was set.
     */
    public CityInfo getResponseInfo() {
        return body;
    }
}
