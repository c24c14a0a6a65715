/*
 * Extends BaseModel directly, so its body starts from an empty map rather than getBaseParams.
 * async stores the order id and then posts request code 0 with both flags false.
 */
package com.calmebex.market.order.model;

import android.support.v4.util.ArrayMap;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.common.location.BaseModel;
import com.calmebex.market.order.bean.OrderIdCardInfo;

/**
 * Loads the identity card pictures already given for an overseas order.
 */
public class IdCardInfoModel extends BaseModel<OrderIdCardInfo> {
    private String orderId;

    @Override
    protected String prepareRequestUrl(int requestCode) {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.orderGetOrderIDCardInfo;
    }

    @Override
    protected ArrayMap<String, Object> prepareRequestBody(int requestCode) {
        // Only orderId is sent; a null id is put as null.
        ArrayMap<String, Object> params = new ArrayMap<String, Object>();
        params.put("orderId", orderId);
        return params;
    }

    /**
     * The field is written before posting, so the body built for this request carries this id.
     */
    public boolean async(String orderId) {
        this.orderId = orderId;
        return postRequest(0, false, false);
    }
}
