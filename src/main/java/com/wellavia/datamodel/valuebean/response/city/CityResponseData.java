/*
 * Typed response wrapper binding ResponseData to SubmitOrderCityInfo, so callers read the city
 * payload without casting.
 */
package com.wellavia.datamodel.valuebean.response.city;

import com.calmebex.market.order.bean.SubmitOrderCityInfo;
import com.wellavia.datamodel.valuebean.response.ResponseData;

/**
 * 获取城市信息接口所对应的response结构
 */
public class CityResponseData extends ResponseData<SubmitOrderCityInfo> {
    /**
     * 获取城市信息内容
     * @return 城市信息内容
     */
    public SubmitOrderCityInfo getResponseInfo(){
        // Hands back the inherited body as is.
        return body;
    }
}
