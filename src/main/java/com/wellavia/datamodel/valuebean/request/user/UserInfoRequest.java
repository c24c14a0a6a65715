/*
 * Builds the member index request. The URL comes from the API config, and the body is the base
 * params plus the current token. The answer parses into an AccountBean. No state is kept: getState
 * always gives 0 and setState drops its value.
 */
package com.wellavia.datamodel.valuebean.request.user;

import android.support.v4.util.ArrayMap;

import com.calmebex.market.account.bean.AccountBean;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.order.model.BaseDataModel;
import com.wellavia.datamodel.valuebean.bean.myself.MobileMySelf;

/**
 * The user centre (member index) of the signed-in self, asked with the older layer's token.
 */
public class UserInfoRequest extends BaseDataModel<AccountBean> {

    @Override
    public String prepareRequestUrl(int requestCode) {
        // The same URL for every request code.
        return FNConstants.ApiConfig.getInstance().wirelessAPI.miscMemberindex;
    }

    @Override
    public ArrayMap<String, Object> prepareRequestBody(int requestCode) {
        ArrayMap<String, Object> map = getBaseParams();
        // The token is read when the body is built, so the token current at send time is the one
        // sent.
        map.put("token", MobileMySelf.get().getToken());
        return map;
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public void setState(int state) {
    }
}
