/*
 * Posts a caller-supplied parameter map to the captcha endpoint, with the reply typed as
 * ShakeResult. prepareRequestBody returns whatever map the last requestCaptcha call stored.
 */
package com.calmebex.market.common.shake.request;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.common.location.BaseModel;
import com.calmebex.market.common.shake.bean.ShakeResult;

public class CaptchaRequest extends BaseModel<ShakeResult> {

    private android.support.v4.util.ArrayMap<String, Object> params;

    @Override
    protected String prepareRequestUrl(int pageID) {
        return FNConstants.ApiConfig.getNetConfig().wirelessAPI.miscGetcaptcha;
    }

    @Override
    protected android.support.v4.util.ArrayMap<String, Object> prepareRequestBody(int pageID) {
        return params;
    }

    public boolean requestCaptcha(android.support.v4.util.ArrayMap<String, Object> params) {
        // Kept in a field because the body hook takes only a page id.
        this.params = params;
        return postRequest(0,false,false);
    }

}
