/*
 * Response wrapper whose payload is a PointListResponse, exposed through getResponseInfo.
 */
package com.wellavia.datamodel.valuebean.response.coupon;

import com.wellavia.datamodel.valuebean.bean.PointListResponse;
import com.wellavia.datamodel.valuebean.response.ResponseData;

/**
 * 优惠券获取请求返回的数据结构
 */
public class CouponListResponseData extends ResponseData<PointListResponse> {

    /**
     * Returns the inherited body untouched.
     */
    public PointListResponse getResponseInfo(){
        return body;
    }
}
