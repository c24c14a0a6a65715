/*
 * Posts caller-supplied parameters to the coupon-award endpoint, with the reply typed as
 * ShakeResult. requestCoupon stores the map that prepareRequestBody returns, and getState reads
 * the state from the parsed body.
 */
package com.calmebex.market.common.shake.request;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.common.location.BaseModel;
import com.calmebex.market.common.shake.bean.ShakeResult;

public class CouponRequest extends BaseModel<ShakeResult> {

    private android.support.v4.util.ArrayMap<String, Object> params;

    @Override
    protected String prepareRequestUrl(int pageID) {
        return FNConstants.ApiConfig.getNetConfig().wirelessAPI.awardGetCoupon;
    }

    @Override
    protected android.support.v4.util.ArrayMap<String, Object> prepareRequestBody(int pageID) {
        return params;
    }

    public boolean requestCoupon(android.support.v4.util.ArrayMap<String, Object> params) {
        this.params = params;
        return postRequest(0,false,false);
    }


    /**
     * Returns -1 when there is no parsed body, which keeps it apart from any state the server
     * sends.
     */
    public int getState(){
        ShakeResult result = getBody();
        if(result!=null){
            return result.getState();
        }
        return -1;
    }

}
