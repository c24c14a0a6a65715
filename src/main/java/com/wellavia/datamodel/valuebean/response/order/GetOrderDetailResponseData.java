/*
 * Response wrapper typing the order-detail payload as OrderDetailResponse, exposed by
 * getOrderDetailResponse.
 */
package com.wellavia.datamodel.valuebean.response.order;

import com.calmebex.market.common.bean.newbean.OrderDetailResponse;
import com.wellavia.datamodel.valuebean.response.ResponseData;

public class GetOrderDetailResponseData extends ResponseData<OrderDetailResponse> {

    /**
     * 获取订单详情数据接口
     * @return 订单数据详情
     */
    public OrderDetailResponse getOrderDetailResponse(){
        // Returns the inherited body reference.
        return body;
    }

}
