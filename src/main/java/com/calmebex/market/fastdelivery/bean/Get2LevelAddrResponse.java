/*
 * API response carrying the city list body, returned as-is by getResponseInfo.
 */
package com.calmebex.market.fastdelivery.bean;

import com.calmebex.market.base.ApiResponse;

/**
 * 快速配送获取地址列表（所在城市）
 */
public class Get2LevelAddrResponse extends ApiResponse<FastCityListInfo> {
    public FastCityListInfo getResponseInfo() {
        return body;
    }
}
