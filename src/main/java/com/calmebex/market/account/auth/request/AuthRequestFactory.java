/*
 * Builds the signed parameter maps used by account-auth calls. Each builder takes the base
 * envelope from getRequestParams and a body map from getBodyParams, then fills the body and nests
 * it under "body". It turns the whole envelope into JSON and passes that string to
 * buildSignedParams, whose string map becomes the POST parameters. thirdBindRequest and
 * checkUserNameRequest wrap such maps in ThirdCheckBindRequest or ThirdCheckUserRequest and return
 * the Request from newRequest. One shared instance is created on first use.
 */
package com.calmebex.market.account.auth.request;

import cn.trinea.android.common.util.StringUtils;

import com.torsano.lib.core.app.DeviceInfo;
import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.ext.volley.Request;
import com.calmebex.market.account.auth.request.third.ThirdCheckBindRequest;
import com.calmebex.market.account.auth.request.third.ThirdCheckUserRequest;
import com.calmebex.market.base.RequestParamsBuilder;
import com.calmebex.market.common.callback.RequestCallback;

import java.util.Map;

public class AuthRequestFactory extends RequestParamsBuilder {

    public static final String TAG = AuthRequestFactory.class.getName();

    /**
     * Sent as osType by every builder here that includes that field.
     */
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;

    private static AuthRequestFactory instance;

    /**
     * Created on the first call; every later call returns that same object.
     */
    public static AuthRequestFactory getInstance() {
        if (instance == null) {
            instance = new AuthRequestFactory();
        }
        return instance;
    }

    /**
     * 第三方登录，判断帐号是否已经绑定
     *
     * @param openId
     * @param categroy
     * @param callback
     */
    public Request thirdBindRequest(String openId, int categroy, String unionId,
                                    RequestCallback callback) {
        // The parameters are built and signed now, when the Request is created, so the storage
        // flag in the body reflects the device state at this moment.
        return new ThirdCheckBindRequest(buildOpenIdParams(openId, categroy, unionId), callback)
                .newRequest();
    }

    public Request checkUserNameRequest(String userName, RequestCallback callback) {
        // Uses buildCheckUserParams, so the body carries osType TYPE_1 and the camel-case
        // "userName" key.
        return new ThirdCheckUserRequest(buildCheckUserParams(userName), callback).newRequest();
    }

    /**
     * 验证 账号信息
     *
     * @param userName
     * @return params
     */
    public Map<String, String> buildCheckUserParams(String userName) {

        Map<String, Object> params = getRequestParams();
        Map<String, Object> bodyParams = getBodyParams();
        bodyParams.put("osType", TYPE_1);
        bodyParams.put("userName", userName);

        // The body is nested as one value rather than merged into the envelope, so the server
        // receives it as a sub-object of the signed JSON.
        params.put("body", bodyParams);

        // Signing covers the full JSON string, so any field added after this call would not be
        // part of the signed parameters.
        return buildSignedParams(JsonConverter.getInstance().toJson(params));
    }

    /**
     * 当userName为空时，requestSource取值为1，否则取值为3
     * 
     * @param userName
     * @return param
     */
    public Map<String, String> buildRequestSourceParams(String userName) {
        Map<String, Object> params = getRequestParams();
        Map<String, Object> bodyParams = getBodyParams();
        // Example: "abc" gives the body userName "abc" with requestSource 3, while null or ""
        // gives requestSource 1 and no userName key at all.
        if (!StringUtils2.getInstance().isEmpty(userName)) {
            bodyParams.put("userName", userName);
            bodyParams.put("requestSource", 3);
        } else {
            bodyParams.put("requestSource", 1);
        }

        params.put("body", bodyParams);

        return buildSignedParams(JsonConverter.getInstance().toJson(params));
    }

    /**
     * 第三方登录&用户密码登录
     */
    public Map<String, String> buildThirdLoginParams(String openId, String unionId, int category,
                                                     String username, String passWord,
                                                     String code) {
        Map<String, Object> params = getRequestParams();
        Map<String, Object> bodyParams = getBodyParams();
        // Every argument except unionId is put even when null, so the body always contains these
        // keys.
        bodyParams.put("openId", openId);
        bodyParams.put("category", category);
        bodyParams.put("osType", TYPE_1);
        bodyParams.put("userName", username);
        bodyParams.put("passWord", passWord);
        bodyParams.put("captcha", code);
        // The lower-case "unionid" key is added only for a non-empty value, so callers without one
        // send no such key.
        if(!StringUtils.isEmpty(unionId)){
            bodyParams.put("unionid", unionId);
        }
        params.put("body", bodyParams);
        return buildSignedParams(JsonConverter.getInstance().toJson(params));
    }

    /**
     * 第三方 账号登录 & 绑定
     *
     * @return params
     */
    public Map<String, String> buildThirdBindParams(String openId, String unionId, int category,
                                                    String username, String passWord,
                                                    String code) {
        // Produces the same body fields as buildThirdLoginParams; which server action follows
        // depends on the request the caller sends them with.
        Map<String, Object> params = getRequestParams();
        Map<String, Object> bodyParams = getBodyParams();
        bodyParams.put("openId", openId);
        bodyParams.put("category", category);
        bodyParams.put("osType", TYPE_1);
        bodyParams.put("userName", username);
        bodyParams.put("passWord", passWord);
        bodyParams.put("captcha", code);
        if(!StringUtils.isEmpty(unionId)){
            bodyParams.put("unionid", unionId);
        }
        params.put("body", bodyParams);
        return buildSignedParams(JsonConverter.getInstance().toJson(params));
    }

    /**
     * 第三方登录，帐号是否已经绑定
     * <p/>
     * bean:NetThirdCheckBind
     */
    public Map<String, String> buildOpenIdParams(String openId, int category, String unionId) {
        Map<String, Object> params = getRequestParams();
        Map<String, Object> bodyParams = getBodyParams();
        bodyParams.put("openId", openId);
        bodyParams.put("category", category);
        bodyParams.put("category", category);
        if(!StringUtils.isEmpty(unionId)){
            bodyParams.put("unionid", unionId);
        }
        // Adds whether external storage is mounted, read from DeviceInfo when the map is built.
        bodyParams.put("hasSDCard", DeviceInfo.getInstance().isExternalStorageMounted());

        params.put("body", bodyParams);
        return buildSignedParams(JsonConverter.getInstance().toJson(params));
    }

}
