/*
 * API response whose body holds the address list payload, returned by getResponseInfo.
 */
package com.calmebex.market.fastdelivery.bean;

import com.calmebex.market.base.ApiResponse;

/**
 *获取地址列表
 */
public class GetAddressListResponse extends ApiResponse<GetAddressListBean> {
    public GetAddressListBean getResponseInfo() {
        return body;
    }
}
