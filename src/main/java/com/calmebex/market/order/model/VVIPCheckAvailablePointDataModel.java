/*
 * Posts only the base parameters to vvipFreeBuyForCard and types the reply as
 * VVIPCheckAvailablePointBean; this class adds no card or order field.
 */
package com.calmebex.market.order.model;

import android.support.v4.util.ArrayMap;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.order.bean.VVIPCheckAvailablePointBean;

/**
 * Asks how many points of the VVIP card can be used for the order.
 */
public class VVIPCheckAvailablePointDataModel extends BaseDataModel<VVIPCheckAvailablePointBean> {

    @Override
    public String prepareRequestUrl(int requestCode) {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.vvipFreeBuyForCard;
    }

    /**
     * getBaseParams gives a fresh map each time, so nothing carries over between requests.
     */
    @Override
    public ArrayMap<String, Object> prepareRequestBody(int requestCode) {
        return getBaseParams();
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public void setState(int state) {
    }
}
