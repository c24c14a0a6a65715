/*
 * Response wrapper for fetching the payment list, whose payload is a single PaymentEntity read via
 * getPaymentEntity.
 */
package com.wellavia.datamodel.valuebean.response.paymentlist;

import com.wellavia.datamodel.valuebean.bean.PaymentEntity;
import com.wellavia.datamodel.valuebean.response.ResponseData;

/**
 * 支付列表获取请求结构体数据内容
 */
public class PaymentListResponseData extends ResponseData<PaymentEntity> {

    /**
     * 支付列表获取请求结构体数据内容
     * @return 支付列表获取请求结构体数据内容
     */
    public PaymentEntity getPaymentEntity(){
        // Returns the inherited body.
        return body;
    }

}
