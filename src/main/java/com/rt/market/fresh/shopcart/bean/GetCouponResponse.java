/*
 * A response with a numeric code and status and a tips text, besides FMResponse's own fields.
 */
package com.rt.market.fresh.shopcart.bean;

import com.rt.market.fresh.common.bean.FMResponse;

public class GetCouponResponse extends FMResponse<GetCouponResponse> {
    public int code;
    public String tips;
    public int status;
}
