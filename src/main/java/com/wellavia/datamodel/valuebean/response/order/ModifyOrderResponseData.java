/*
 * Response wrapper for modifying an order; it shares the OrderResoponIfno payload type with the
 * submit-order response.
 */
package com.wellavia.datamodel.valuebean.response.order;

import com.wellavia.datamodel.valuebean.bean.OrderResoponIfno;
import com.wellavia.datamodel.valuebean.response.ResponseData;

/**
 * 修改订单返回值数据结构
 */
public class ModifyOrderResponseData extends ResponseData<OrderResoponIfno> {

    /**
     * 获取修改订单返回值数据内容对象
     * @return 修改订单返回值数据内容对象
     */
    public OrderResoponIfno getResponseInfo(){
        // Returns the inherited body.
        return body;
    }

}
