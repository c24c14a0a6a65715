/*
 * Builds card recharge calls: a login check, card validation, the recharge itself and sending a
 * recharge captcha to a phone. Each request is a GenericRequest given an endpoint from
 * FNConstants.ApiConfig's wirelessAPI, a signed parameter map, a fresh response object and the
 * caller's listener. Validation and recharge take a map the caller supplies, such as one from
 * buildRechargeParams, while the check and captcha requests build their own. One instance is
 * shared through getInstance.
 */
package com.calmebex.market.account.api;

import com.torsano.lib.ext.volley.Request;
import com.calmebex.market.account.model.NetCardCouponRecharge;
import com.calmebex.market.account.model.NetCheckUser;
import com.calmebex.market.account.model.NetReachargeCaptcha;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.RequestParamsBuilder;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.request2.GenericRequest;
import com.torsano.lib.core.app.JsonConverter;

import java.util.Map;

public class CardRechargeApi extends RequestParamsBuilder {
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;

    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;

    public static CardRechargeApi getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private CardRechargeApi() {//不允许外部访问
    }

    /**
     * 验证是否登陆
     */
    public Request requestCheckUser(RequestCallback listener) {
        // Sends only the osType body from buildOsParams, with a new NetCheckUser passed as the
        // response object.
        return new GenericRequest(FNConstants.ApiConfig.getInstance().wirelessAPI.miscCheckuser,
                buildOsParams(), new NetCheckUser(), listener).newRequest();
    }

    /**
     * 充值验证
     */
    public Request requestValidateCard(Map<String, String> params, RequestCallback listener) {
        // This method adds nothing to params; an untyped ApiResponse is passed as the response
        // object.
        return new GenericRequest(FNConstants.ApiConfig.getInstance().wirelessAPI.validateCard,
                params, new ApiResponse<>(), listener).newRequest();
    }

    /**
     * 充值
     */
    public Request requestCardRecharge(Map<String, String> params, RequestCallback listener) {
        // Same pattern as requestValidateCard, but against the cardRecharge endpoint and with a
        // NetCardCouponRecharge response object.
        return new GenericRequest(FNConstants.ApiConfig.getInstance().wirelessAPI.cardRecharge,
                params, new NetCardCouponRecharge(), listener).newRequest();
    }

    /**
     * channelId and state are turned into strings by concatenation: channelId 3 becomes "3" under
     * "captchaType" and state 1 becomes "1" under "activity". phoneno is sent under "phoneNo".
     */
    public Map<String, String> buildRechargeParams(String bonusSn, String captcha, int channelId,
                                                   String phoneno, int state) {
        Map params = getRequestParams();
        Map body = getBodyParams();

        body.put("bonusSn", bonusSn);
        body.put("captcha", captcha);
        body.put("captchaType", channelId + "");
        body.put("phoneNo", phoneno);
        body.put("activity", state + "");

        params.put("body", body);

        String bodyDataJson = JsonConverter.getInstance().toJson(params);

        return buildSignedParams(bodyDataJson);
    }

    /**
     * 获取充值验证码
     */
    public Request requestRechargeCaptcha(String phoneno, RequestCallback listener) {
        // Builds the body through buildCaptchaParams and sends it to the coupon recharge captcha
        // endpoint with a NetReachargeCaptcha response object.
        return new GenericRequest(FNConstants.ApiConfig.getInstance().wirelessAPI.couponGetCouponsRechargeCaptcha,
                buildCaptchaParams(phoneno), new NetReachargeCaptcha(), listener)
                .newRequest();
    }

    /**
     * The phone number is sent under the key "username", not under a phone key.
     */
    public Map<String, String> buildCaptchaParams(String phoneno) {
        Map params = getRequestParams();
        Map body = getBodyParams();

        body.put("username", phoneno);

        params.put("body", body);

        String bodyDataJson = JsonConverter.getInstance().toJson(params);

        return buildSignedParams(bodyDataJson);
    }


    /**
     * The body holds only osType 1, the same value AccountApi.buildLoginParams sends.
     */
    public Map<String, String> buildOsParams() {
        Map params = getRequestParams();

        Map body = getBodyParams();
        body.put("osType", 1);
        params.put("body", body);

        String bodyDataJson = JsonConverter.getInstance().toJson(params);

        return buildSignedParams(bodyDataJson);
    }


    /**
     * INSTANCE is created once, when getInstance first touches this holder class.
     */
    private static class SingletonHolder {
        private static final CardRechargeApi INSTANCE = new CardRechargeApi();
    }
}
