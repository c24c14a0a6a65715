/*
 * Builds signed parameters for sending a captcha and for verifying one, then wraps them in request
 * objects. Each builder starts from the protocol map returned by getRequestParams and fills a body
 * map from getBodyParams. It then nests the body under "body", turns the whole map into JSON with
 * JsonConverter, and passes that string to buildSignedParams. The request methods give the result
 * to CaptchaUrlRequest or CaptchaValidateRequest and return what newRequest() produces.
 */
package com.calmebex.market.common.request;

import cn.trinea.android.common.util.StringUtils;

import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.ext.volley.Request;
import com.calmebex.market.account.bean.GetCaptchaActionType;
import com.calmebex.market.account.bean.GetCaptchaUserType;
import com.calmebex.market.base.RequestParamsBuilder;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.request2.CaptchaUrlRequest;
import com.calmebex.market.common.request2.CaptchaValidateRequest;

import java.util.Map;

public final class AccountRequestManager extends RequestParamsBuilder {

    // Singleton
    public static AccountRequestManager getInstance() {
        return CaptchaHolder.instance;
    }

    private AccountRequestManager() {
    }

    // Captcha
    public Request requestCaptcha(GetCaptchaActionType action, GetCaptchaUserType captchaUserType, String telephone, int requestSource, RequestCallback callback) {
        // Request
        Request request = new CaptchaUrlRequest(buildCaptchaParams(action, captchaUserType, telephone, requestSource), callback).newRequest();
        // The returned Request is the value of newRequest(); this method keeps no reference to it.
        return request;
    }

    // captcha with img_captcha
    public Request requestCaptchaWithImage(GetCaptchaActionType action, GetCaptchaUserType captchaUserType,String telephone, String imgcode, int requestSource, RequestCallback callback){
        // Request
        Request request = new CaptchaUrlRequest(buildCaptchaWithImageParams(action, captchaUserType,  telephone,  imgcode,  requestSource), callback).newRequest();
        return request;
    }

    public Map<String, String> buildCaptchaParams(GetCaptchaActionType action, GetCaptchaUserType captchaUserType, String telephone, int requestSource) {
        // Passing null as the image code makes the isEmpty check in the shared builder skip the
        // img_captcha key, so the plain captcha and the image captcha differ only in that one
        // field.
        return buildCaptchaWithImageParams(action,captchaUserType,telephone,null,requestSource);
    }

    public Map<String, String> buildCaptchaWithImageParams(GetCaptchaActionType action, GetCaptchaUserType captchaUserType, String telephone, String imgcode, int requestSource) {
        // The maps are raw types, which lets the body mix String values with int values such as
        // requestSource.
        Map map;
        Map bodyMap;
        // Protocol
        map = getRequestParams();
        // Body
        bodyMap = getBodyParams();
        bodyMap.put("token", getToken());
        bodyMap.put("username", telephone);

        // Both a null and an empty image code leave img_captcha out of the body entirely.
        if(!StringUtils.isEmpty(imgcode)){
            bodyMap.put("img_captcha", imgcode);
        }

        GetCaptchaActionType tempAction = action;
        // A null action is sent as the value of GetCaptchaActionType.NONE, so the action key is
        // always present. userType, by contrast, is simply left out when captchaUserType is null.
        if (tempAction == null) tempAction = GetCaptchaActionType.NONE;
        bodyMap.put("action", tempAction.getValue());
        if (captchaUserType != null) {
            bodyMap.put("userType", captchaUserType.getValue());
        }
        bodyMap.put("requestSource", requestSource);

        // Assemble
        map.put("body", bodyMap);
        String json = JsonConverter.getInstance().toJson(map);
        // Signing works on the finished JSON string, so every put must happen before toJson. A
        // field added after this point would not be part of the signed parameters.
        Map<String, String> params = buildSignedParams(json);
        return params;
    }

    public Request requestCaptchaVerify(String telephone, String captcha, int isPic, int requestSource, final RequestCallback callback) {
        Request request = new CaptchaValidateRequest(buildCaptchaVerifyParams(telephone, captcha, isPic, requestSource), callback).newRequest();
        return request;
    }

    public Map<String, String> buildCaptchaVerifyParams(String telephone, String captcha, int isPic, int requestSource) {
        Map map;
        Map bodyMap;
        // Protocol
        map = getRequestParams();
        // Body
        bodyMap = getBodyParams();
        bodyMap.put("token", getToken());
        bodyMap.put("username", telephone);
        bodyMap.put("captcha", captcha);
        // isPic is sent as the int the caller passes in; this method does not check or convert it.
        bodyMap.put("isPic", isPic);
        bodyMap.put("requestSource", requestSource);
        // Assemble
        map.put("body", bodyMap);
        String json = JsonConverter.getInstance().toJson(map);
        Map<String, String> params = buildSignedParams(json);
        return params;
    }

    private static class CaptchaHolder {
        private static final AccountRequestManager instance = new AccountRequestManager();
    }

    public interface CaptchaCodes {
        int ACTION_CODE_1 = 1;
        int ACTION_CODE_2 = 2;
        int ACTION_CODE_3 = 3;
        int ACTION_CODE_4 = 4;
        int ACTION_CODE_5 = 5;
        int ACTION_CODE_6 = 6;
        int ACTION_CODE_7 = 7;
        int ACTION_CODE_8 = 8;
        int ACTION_CODE_9 = 9;
        int ACTION_CODE_10 = 10;
        int ACTION_CODE_11 = 11;
        int ACTION_CODE_16 = 16;
        int ACTION_CODE_18 = 18;
        int ACTION_CODE_22 = 22;
        int ACTION_CODE_24 = 24;
    }
}
