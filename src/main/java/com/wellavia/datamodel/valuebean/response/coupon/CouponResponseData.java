/*
 * Response wrapper for applying a coupon; its payload is a CouponInfo read back via
 * getResponseInfo.
 */
package com.wellavia.datamodel.valuebean.response.coupon;

import com.wellavia.datamodel.valuebean.bean.CouponInfo;
import com.wellavia.datamodel.valuebean.response.ResponseData;

/**
 * 调动使用优惠券过后返回的结构体
 */
public class CouponResponseData extends ResponseData<CouponInfo> {
    /**
     * 获取优惠券使用的结构体对象
     * @return 使用优惠券结构体对象
     */
    public CouponInfo getResponseInfo(){
        // Plain read of the inherited body.
        return body;
    }
}
