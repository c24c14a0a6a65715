package com.calmebex.market.order.model;

import android.support.v4.util.ArrayMap;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.order.bean.ShopCardPassword;

/**
 * Asks whether the user has set a pay password (and bound a phone) before paying with a shop card.
 */
public class ShopCardPasswordDataModel extends BaseDataModel<ShopCardPassword> {

    @Override
    public String prepareRequestUrl(int requestCode) {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.userinfoIssetpaypassword;
    }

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
