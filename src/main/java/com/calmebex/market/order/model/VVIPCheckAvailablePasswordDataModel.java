/*
 * Posts only the base parameters to userinfoVerifypaypassword; the model holds no input of its
 * own, and no password field is added in this class.
 */
package com.calmebex.market.order.model;

import android.support.v4.util.ArrayMap;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.order.bean.VVIPCheckAvailablePasswordBean;

/**
 * Checks the pay password before VVIP points are used.
 */
public class VVIPCheckAvailablePasswordDataModel extends BaseDataModel<VVIPCheckAvailablePasswordBean> {

    @Override
    public String prepareRequestUrl(int requestCode) {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.userinfoVerifypaypassword;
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
     * State is not kept, so getState always gives 0.
     */
    @Override
    public void setState(int state) {
    }
}
