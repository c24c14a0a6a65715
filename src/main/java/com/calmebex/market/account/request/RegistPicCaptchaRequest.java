/*
 * Queries the isShowRegistPicCaptcha endpoint with no caller input and reads the reply into a
 * NetShowRegistPicCap. Only the callback is taken at construction. Both buildBody and
 * getPostParams return null rather than a map.
 */
package com.calmebex.market.account.request;

import com.calmebex.market.account.bean.NetShowRegistPicCap;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.callback.RequestCallback;

import java.util.Map;

public class RegistPicCaptchaRequest extends BaseRequest {

    public RegistPicCaptchaRequest(RequestCallback mCallBack) {
        super(mCallBack);
    }

    @Override
    protected String getUrl() {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.isShowRegistPicCaptcha;
    }

    @Override
    protected ApiResponse getResponseClass() {
        return new NetShowRegistPicCap();
    }

    /**
     * Ignores the incoming map and returns null.
     */
    @Override
    protected Map<String, Object> buildBody(Map<String, Object> params) {
        return null;
    }

    @Override
    protected Map<String, String> getPostParams() {
        return null;
    }

}
