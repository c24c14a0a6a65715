package com.calmebex.market.order.model;

import android.support.v4.util.ArrayMap;

import com.calmebex.market.application.FNConstants;
import com.wellavia.datamodel.valuebean.bean.PaymentDataInfo;

import java.util.Map;

/**
 * Asks the server for the data of one payment (the parameters that the payment mode built); the
 * answer is handed to the payment channel.
 */
public class RequestPayDataModel extends BaseDataModel<PaymentDataInfo> {
    private Map<String, Object> payParams;

    @Override
    public String prepareRequestUrl(int requestCode) {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.getpaydata;
    }

    @Override
    public ArrayMap<String, Object> prepareRequestBody(int requestCode) {
        ArrayMap<String, Object> params = getBaseParams();
        if (payParams != null) {
            params.putAll(payParams);
        }
        return params;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setData(Object data) {
        payParams = data instanceof Map ? (Map<String, Object>) data : null;
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public void setState(int state) {
    }
}
