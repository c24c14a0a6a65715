/*
 * Models a response whose body is a HomeAddressBean; getResponseInfo returns the inherited body
 * field unchanged.
 */
package com.calmebex.market.common.bean;

import com.calmebex.market.base.ApiResponse;

public class NetHomeAddressList extends ApiResponse<HomeAddressBean> {

    public HomeAddressBean getResponseInfo() {
        return body;
    }


}
