/*
 * Submit-order response wrapper typed as OrderResoponIfno, which also publishes named error-code
 * constants for callers.
 */
package com.wellavia.datamodel.valuebean.response.order;

import com.wellavia.datamodel.valuebean.bean.OrderResoponIfno;
import com.wellavia.datamodel.valuebean.response.ResponseData;

/**
 * 提交订单返回的值是数据结构体
 */
public class SubmitOrderResponseData extends ResponseData<OrderResoponIfno> {

    /**
     * Callers compare against these names instead of the raw numbers 3006 and 3007.
     */
    public static final int ERROR_CODE_SET_TIME_NOT_SUPPORT = 3006;
    public static final int ERROR_CODE_PASSWORD = 3007;

    /**
     * 获取提交订单的数据内容
     * @return 提交订单的数据内容
     */
    public OrderResoponIfno getResponseInfo(){
        // Returns the inherited body.
        return body;
    }

}
