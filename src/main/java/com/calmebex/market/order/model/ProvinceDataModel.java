/*
 * Requests the province list from citylistGetprovinces with the base parameters only; it keeps no
 * input, ignores the request code and reports state 0.
 */
package com.calmebex.market.order.model;

import android.support.v4.util.ArrayMap;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.order.bean.ProvinceBean;

/**
 * Loads the provinces, grouped by region, for the district picker.
 */
public class ProvinceDataModel extends BaseDataModel<ProvinceBean> {

    @Override
    public String prepareRequestUrl(int requestCode) {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.citylistGetprovinces;
    }

    @Override
    public ArrayMap<String, Object> prepareRequestBody(int requestCode) {
        return getBaseParams();
    }

    @Override
    public int getState() {
        return 0;
    }

    /**
     * Discards the state, so getState stays 0.
     */
    @Override
    public void setState(int state) {
    }
}
