/*
 * Requests the delivery-area city list from citylistDeliveryarea with the base parameters only;
 * both methods ignore the request code, and the model keeps no request data.
 */
package com.calmebex.market.order.model;

import android.support.v4.util.ArrayMap;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.order.bean.SubmitOrderCityInfo;

/**
 * Loads the delivery area (province groups and their cities) for the district picker.
 */
public class CityDataModel extends BaseDataModel<SubmitOrderCityInfo> {

    @Override
    public String prepareRequestUrl(int requestCode) {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.citylistDeliveryarea;
    }

    @Override
    public ArrayMap<String, Object> prepareRequestBody(int requestCode) {
        return getBaseParams();
    }

    /**
     * State is fixed at 0, and setState discards its argument.
     */
    @Override
    public int getState() {
        return 0;
    }

    @Override
    public void setState(int state) {
    }
}
