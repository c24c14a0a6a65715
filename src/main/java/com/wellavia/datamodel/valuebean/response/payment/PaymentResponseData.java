/*
 * Payment response wrapper typing the payload as PaymentDataInfo, read through getResponseInfo.
 */
package com.wellavia.datamodel.valuebean.response.payment;

import com.wellavia.datamodel.valuebean.bean.PaymentDataInfo;
import com.wellavia.datamodel.valuebean.response.ResponseData;

/**
 * 支付请求返回的数据结构
 */
public class PaymentResponseData extends ResponseData<PaymentDataInfo> {


    /**
     * 获取支付请求返回的数据结构内容
     * @return 支付请求返回的数据结构内容
     */
    public PaymentDataInfo getResponseInfo(){
        // Returns the inherited body reference.
        return body;
    }

}
