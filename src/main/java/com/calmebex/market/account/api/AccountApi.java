/*
 * Builds signed request parameters and Volley requests for account work: password reset, login,
 * registration, points, profile and avatar updates, user lookup, captcha checks and invoice
 * titles. Every build method follows the same steps. It takes the outer map from getRequestParams
 * and the body map from getBodyParams, both inherited from RequestParamsBuilder, fills the body
 * and stores it under the key "body". It then serializes the outer map with JsonConverter and
 * returns what buildSignedParams makes of that JSON. Each request method passes such a map, with
 * the caller's RequestCallback, to a request class and returns that class's newRequest() result.
 */
package com.calmebex.market.account.api;

import cn.trinea.android.common.util.StringUtils;

import com.torsano.lib.ext.volley.Request;
import com.calmebex.market.account.request.RegisterRequest;
import com.calmebex.market.account.request.ResetPasswordRequest;
import com.calmebex.market.account.request.ScoreListRequest;
import com.calmebex.market.account.request.RegistPicCaptchaRequest;
import com.calmebex.market.account.request.MemberInfoUpdateRequest;
import com.calmebex.market.account.request.CouponInfoRequest;
import com.calmebex.market.account.request.LoginRequest;
import com.calmebex.market.account.request.LogoutRequest;
import com.calmebex.market.account.request.CaptchaRequest;
import com.calmebex.market.account.bean.InvoiceAddBean;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.RequestParamsBuilder;
import com.calmebex.market.common.callback.RequestCallback;
import com.torsano.lib.core.app.DeviceInfo;
import com.torsano.lib.core.app.JsonConverter;

import java.util.Map;

/**
 * 账户请求
 */

public final class AccountApi extends RequestParamsBuilder {

    /**
     * Values for the userType argument of requestChangePassword and buildChangePasswordParams;
     * UNKNOWN (0) makes that builder leave the userType key out of the body.
     */
    public interface UserType {
        /**
         * 未知用户类型
         */
        int UNKNOWN = 0;

        /**
         * 第一类用户
         */
        int TYPE_FIRST = 1;

        /**
         * 第二类用户
         */
        int TYPE_SECOND = 2;
    }

    /**
     * Returns the one instance held by SingletonHolder, which the JVM creates when the holder
     * class is first initialized, that is on the first call here.
     */
    public static AccountApi getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private AccountApi() {//不允许外部访问
    }

    //=============================忘记密码========================================================

    public Request requestChangePassword(String username, int userType, String confirmParam, String newPassword, RequestCallback listener) {
        // Builds the reset parameters first, then hands them with the caller's listener to
        // ResetPasswordRequest; the value returned is whatever newRequest() gives back.
        return new ResetPasswordRequest(buildChangePasswordParams(username, userType, confirmParam, newPassword), listener).newRequest();
    }

    /**
     * Puts username, newPassword and captcha (taken from confirmParam) into the body, plus a
     * password key that is always the empty string, whatever the arguments are.
     */
    public Map<String, String> buildChangePasswordParams(String username, int userType, String confirmParam, String newPassword) {
        Map params = getRequestParams();

        Map body = getBodyParams();
        body.put("username", username);
        // 0 表示不传用户类型
        if (userType != 0) {
            // Example: userType 2 adds "userType": 2 to the body; with 0 the key is simply absent
            // rather than sent as 0.
            body.put("userType", userType);
        }
        body.put("password", "");
        body.put("newPassword", newPassword);
        body.put("captcha", confirmParam);

        params.put("body", body);

        String bodyDataJson = JsonConverter.getInstance().toJson(params);
        return buildSignedParams(bodyDataJson);
    }

    //===========================================登录/注册==========================================

    public Request requestLogin(String username, String password, String remoteCaptcha, String imgCaptcha, RequestCallback listener) {
        // The login body is assembled by buildLoginParams before the request object exists, and
        // RegisterRequest receives it together with the listener.
        return new RegisterRequest(buildLoginParams(username, password, remoteCaptcha, imgCaptcha), listener).newRequest();
    }

    /**
     * The token is read from FNApplication's current account info each time this runs, so the body
     * carries whichever session is active at that moment; a null account info throws a
     * NullPointerException before anything is signed.
     */
    public Map<String, String> buildLoginParams(String username, String password, String remoteCaptcha, String imgCaptcha) {
        Map params = getRequestParams();

        Map body = getBodyParams();
        body.put("token", FNApplication.getInstance().getAccountInfo().token);
        body.put("channel", getChannel());
        body.put("username", username);
        body.put("captcha", password);
        body.put("password", remoteCaptcha);
        // StringUtils.isEmpty treats null and "" alike, so a missing image captcha is sent as an
        // empty string and the key never holds null.
        body.put("img_captcha", StringUtils.isEmpty(imgCaptcha) ? "" : imgCaptcha);
        // The same constant 1 is sent as osType by CardRechargeApi.buildOsParams.
        body.put("osType", 1);
        params.put("body", body);

        String bodyDataJson = JsonConverter.getInstance().toJson(params);
        return buildSignedParams(bodyDataJson);
    }

    //===========================================积分=======================================================

    /**
     * 积分列表
     */
    public Request requestPoints(int pageIndex, int type, RequestCallback listener) {
        // Relies on buildPointsParams, so every page requested this way asks for 20 entries.
        return new ScoreListRequest(buildPointsParams(pageIndex, type), listener).newRequest();
    }

    /**
     * pageIndex and type pass through unchanged, while the page size is fixed at 20 here, unlike
     * CouponListApi.buildPointListParams where the caller picks it.
     */
    public Map<String, String> buildPointsParams(int pageIndex, int type) {
        Map params = getRequestParams();

        Map body = getBodyParams();

        body.put("pageIndex", pageIndex);
        body.put("onePageSize", 20);
        body.put("type", type);

        params.put("body", body);

        String bodyDataJson = JsonConverter.getInstance().toJson(params);
        return buildSignedParams(bodyDataJson);
    }

    //======================================================================================

    /**
     * '网络参数'基本参数列表。
     */
    public Map<String, String> buildBaseParams() {
        Map getParams = getRequestParams();

        Map bodyDataMap = getBodyParams();

        getParams.put("body", bodyDataMap);

        String bodyDataJson = JsonConverter.getInstance().toJson(getParams);

        return buildSignedParams(bodyDataJson);
    }

    /**
     * 第 N 页
     */
    public Map<String, String> buildPageParams(int page) {
        Map getParams = getRequestParams();

        Map bodyDataMap = getBodyParams();

        bodyDataMap.put("page", page);

        getParams.put("body", bodyDataMap);

        String bodyDataJson = JsonConverter.getInstance().toJson(getParams);

        return buildSignedParams(bodyDataJson);
    }

    /**
     * Builds the same structure as buildBaseParams, line for line; the two are separate methods,
     * so editing one leaves the other as it is.
     */
    public Map<String, String> buildAccountInfoParams() {
        Map getParams = getRequestParams();

        Map bodyDataMap = getBodyParams();

        getParams.put("body", bodyDataMap);

        String bodyDataJson = JsonConverter.getInstance().toJson(getParams);

        return buildSignedParams(bodyDataJson);
    }

    /**
     * 更新个人信息
     */
    public Map<String, String> buildMemberInfoParams(String nickName, String sex) {
        Map readCardParams = getRequestParams();

        Map bodyDataMap = getBodyParams();

        bodyDataMap.put("nickName", nickName);
        bodyDataMap.put("sex", sex);

        readCardParams.put("body", bodyDataMap);

        String bodyDataJson = JsonConverter.getInstance().toJson(readCardParams);

        return buildSignedParams(bodyDataJson);
    }

    /**
     * 动态请求基本信息（优惠券/积分）
     */
    public Request requestBaseInfo(RequestCallback listener) {
        // CouponInfoRequest is built from the listener alone; this class assembles no parameters
        // for it.
        return new CouponInfoRequest(listener).newRequest();
    }



    //===========================================更改头像===============================

    /**
     * 更新头像
     */
    public Request requestAvatarUpdate(String imgPath, RequestCallback listener) {
        // Only the imgPath string is sent in the body; this method does not open or read the file
        // at that path.
        return new MemberInfoUpdateRequest(buildAvatarParams(imgPath), listener).newRequest();
    }

    public Map<String, String> buildAvatarParams(String imgPath) {
        Map readCardParams = getRequestParams();

        Map bodyDataMap = getBodyParams();

        bodyDataMap.put("imgPath", imgPath);

        readCardParams.put("body", bodyDataMap);

        String bodyDataJson = JsonConverter.getInstance().toJson(readCardParams);

        return buildSignedParams(bodyDataJson);
    }

    //===========================================获取用户资料===============================

    /**
     * 当前用户信息
     */
    public Request requestUserQuery(String username, RequestCallback listener) {
        // Builds the lookup body from username and hands it with the listener to CaptchaRequest.
        return new CaptchaRequest(buildUserQueryParams(username), listener).newRequest();
    }

    public Map<String, String> buildUserQueryParams(String username) {
        Map readCardParams = getRequestParams();

        Map bodyDataMap = getBodyParams();

        bodyDataMap.put("username", username);

        readCardParams.put("body", bodyDataMap);

        String bodyDataJson = JsonConverter.getInstance().toJson(readCardParams);

        return buildSignedParams(bodyDataJson);
    }

    //===========================================注册===============================

    /**
     * 用户注册到登录
     */
    public Request requestRegister(String username, String captcha, String password, String captchaSequence, boolean captchaLogic, RequestCallback listener) {
        // The caller's listener is wrapped in an anonymous RequestCallback that forwards onSuccess
        // and onError with identical arguments. Because the inner class captures listener, it must
        // be effectively final, and a null listener only fails when a callback arrives.
        // captchaLogic is passed straight to the LoginRequest constructor.
        return new LoginRequest(buildRegisterParams(username, captcha, password, captchaSequence), captchaLogic, new RequestCallback() {
            @Override
            public void onSuccess(int id, ApiResponse response, boolean isCache, String keyId) {
                listener.onSuccess(id, response, isCache, keyId);
            }

            @Override
            public void onError(int id, int statusCode, String errorResponse, String keyId) {
                listener.onError(id, statusCode, errorResponse, keyId);
            }

        }).newRequest();
    }

    /**
     * Unlike buildLoginParams, the token comes from the inherited getToken() rather than
     * FNApplication's account info.
     */
    public Map<String, String> buildRegisterParams(String username, String captcha, String password, String captchaSequence) {
        Map params = getRequestParams();

        Map body = getBodyParams();
        body.put("token", getToken());
        body.put("channel", getChannel());
        body.put("username", username);
        body.put("password", captcha);
        body.put("captcha", password);
        body.put("remoteCaptcha", captchaSequence);
        // hasSDCard is the boolean DeviceInfo reports for mounted external storage at the moment
        // the parameters are built, not when the request is sent.
        body.put("hasSDCard", DeviceInfo.getInstance().isExternalStorageMounted());
        params.put("body", body);

        String bodyDataJson = JsonConverter.getInstance().toJson(params);
        return buildSignedParams(bodyDataJson);
    }

    /**
     * 动态请求退出登录
     */
    public Request requestAuthStatus(RequestCallback listener) {
        // LogoutRequest is created from the listener alone; no parameters are built here.
        return new LogoutRequest(listener).newRequest();
    }

    public Request requestLogoutSession(RequestCallback listener) {
        // Same shape as requestAuthStatus: RegistPicCaptchaRequest gets only the listener and no
        // body from this class.
        return new RegistPicCaptchaRequest(listener).newRequest();
    }



    //===========================================个人信息=============================

    /**
     * 退出登录参数
     */
    public Map<String, String> buildLoginTypeParams(int login) {
        Map params = getRequestParams();

        Map body = getBodyParams();
        body.put("login", login);

        params.put("body", body);

        String bodyDataJson = JsonConverter.getInstance().toJson(params);
        return buildSignedParams(bodyDataJson);
    }

//===========================================继续注册================================

    /**
     * 继续注册参数
     */
    public Map<String, String> buildContinueRegistParams(String username,String isContinueRegist) {
        Map params = getRequestParams();

        Map body = getBodyParams();
        body.put("username", username);
        body.put("isContinueRegist", isContinueRegist);

        params.put("body", body);

        String bodyDataJson = JsonConverter.getInstance().toJson(params);
        return buildSignedParams(bodyDataJson);
    }


//===========================================图形验证码================================

    /**
     * 图形验证码参数
     */
    public Map<String, String> buildCaptchaCheckParams(String username,String captcha) {
        Map params = getRequestParams();

        Map body = getBodyParams();
        body.put("username", username);
        body.put("captcha", captcha);

        params.put("body", body);

        String bodyDataJson = JsonConverter.getInstance().toJson(params);
        return buildSignedParams(bodyDataJson);
    }


    //===========================================发票抬头相关接口================================

    /**
     * 发票抬头参数
     */
    public Map<String, String> buildInvoiceKindParams(String invoice_kind) {
        Map params = getRequestParams();

        Map body = getBodyParams();
        body.put("invoice_kind", invoice_kind);

        params.put("body", body);

        String bodyDataJson = JsonConverter.getInstance().toJson(params);
        return buildSignedParams(bodyDataJson);
    }

    /**
     * 发票抬头参数
     */
    public Map<String, String> buildInvoiceParams(InvoiceAddBean.InvoiceBean info) {
        Map params = getRequestParams();

        Map body = getBodyParams();
        body.put("bankAccount", info.getBankAccount());
        body.put("miId",  info.getMiId());
        body.put("companyName",  info.getCompanyName());
        body.put("companyTel",  info.getCompanyTel());
        body.put("bankName",  info.getBankName());
        body.put("businessLicenseImg",  info.getBusinessLicenseImg());
        body.put("taxpayerIdNumber",  info.getTaxpayerIdNumber());
        body.put("registeredAddress",  info.getRegisteredAddress());
        body.put("generalTaxQualificationImg",  info.getGeneralTaxQualificationImg());
        body.put("taxEnrolCertificateImg",  info.getTaxEnrolCertificateImg());
        body.put("acctOpeningLicenseImg",  info.getAcctOpeningLicenseImg());
        body.put("isDefault",  info.getIsDefault());
        body.put("operator",  info.getOperator());
        body.put("memGuid", FNApplication.getInstance().getAccountInfo().uid);
        params.put("body", body);
        String bodyDataJson = JsonConverter.getInstance().toJson(params);
        return buildSignedParams(bodyDataJson);
    }

    /**
     * 发票抬头参数
     */
    public Map<String, String> buildInvoiceIdsParams(String[] invoiceIds) {
        Map params = getRequestParams();

        Map body = getBodyParams();
        body.put("invoiceIds", invoiceIds);

        params.put("body", body);

        String bodyDataJson = JsonConverter.getInstance().toJson(params);
        return buildSignedParams(bodyDataJson);
    }


    /**
     * Class initialization runs once under the JVM's lock, so concurrent first calls to
     * getInstance still see the same single INSTANCE.
     */
    private static class SingletonHolder {
        private static final AccountApi INSTANCE = new AccountApi();
    }
}
