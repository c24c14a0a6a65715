/*
 * Issues the captcha requests: SMS code, picture code, mail code, phone-code check, and a bare
 * picture fetch for any address. Each public method builds an ImageLoader.ImageLoadRequest, fills
 * its parameters from one of the small map builders, sometimes sets a response class, then sets
 * the caller's listener and executes it at once without keeping the request. Addresses are looked
 * up from ApiEnvironment on every call. Callers share one instance through getInstance.
 */
package com.rt.market.fresh.account.api;

import com.rt.market.fresh.account.bean.PicCaptchaBean;
import com.rt.market.fresh.account.bean.SmsCaptchaBean;
import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.application.ImageLoader;

import lib.core.request.ParsedListener;
import lib.core.request.SimpleHttpListener;

/**
 * 验证码相关接口
 *
 */
public class CaptchaApi {

    /**
     * 验证码渠道
     */
    public interface CaptchaChannels {
        /**
         * Values callers pass as the channel argument; the code forwards them unchanged, under the
         * key mode for most requests and under channel for the phone-code check.
         */
        int CAPTCHA_CHANNEL_1 = 1;
        int CAPTCHA_CHANNEL_2 = 2;
        int CAPTCHA_CHANNEL_3 = 3;
        int CAPTCHA_CHANNEL_4 = 4;
        int CAPTCHA_CHANNEL_5 = 5;
        int CAPTCHA_CHANNEL_6 = 6;
        int CAPTCHA_CHANNEL_7 = 7;
        int CAPTCHA_CHANNEL_8 = 8;
        int CAPTCHA_CHANNEL_9 = 9;
        int CAPTCHA_CHANNEL_10 = 10;
        int CAPTCHA_CHANNEL_11 = 11;
        int CAPTCHA_CHANNEL_12 = 12;
        int CAPTCHA_CHANNEL_13 = 13;
    }


    /**
     * Holder idiom: the instance is created lazily and once, when SingletonHolder is first loaded.
     */
    public static CaptchaApi getInstance() {
        return SingletonHolder.INSTANCE;
    }


    private static class SingletonHolder {
        private static final CaptchaApi INSTANCE = new CaptchaApi();
    }

    private CaptchaApi() {

    }

    /**
     * Each URL getter reads ApiEnvironment afresh, so the current environment decides the address
     * at request time.
     */
    private String getPhoneCodeUrl() {
        return ApiEnvironment.getInstance().wirelessAPI.getPhoneCode;
    }

    private String getPicCodeUrl() {
        return ApiEnvironment.getInstance().wirelessAPI.getPicCode;
    }

    private String getMailCodeUrl() {
        return ApiEnvironment.getInstance().wirelessAPI.verificationCodeGetMailCode;
    }

    private String getCheckPhoneCodeUrl() {
        return ApiEnvironment.getInstance().wirelessAPI.verificationCodeCheckPhoneCode;
    }

    /**
     * 根据手机号与验证码渠道 获取短信验证码
     */
    public void getSmsCaptcha(String phone, int channel, SimpleHttpListener<SmsCaptchaBean> listener) {
        ImageLoader.ImageLoadRequest imageLoadRequest = new ImageLoader.ImageLoadRequest(getPhoneCodeUrl());
        imageLoadRequest.setParams(buildPhoneModeParams(phone, channel));
        imageLoadRequest.setResponseClass(SmsCaptchaBean.class);
        imageLoadRequest.setListener(listener);
        imageLoadRequest.build().execute();
    }

    /**
     * 获取图形验证码
     */
    public void getPicCaptcha(int channel, SimpleHttpListener<PicCaptchaBean> listener) {
        // Only the channel is sent, under the key mode; no phone or mail is attached.
        ImageLoader.ImageLoadRequest imageLoadRequest = new ImageLoader.ImageLoadRequest(getPicCodeUrl());
        imageLoadRequest.setParams(buildModeParams(channel));
        imageLoadRequest.setResponseClass(PicCaptchaBean.class);
        imageLoadRequest.setListener(listener);
        imageLoadRequest.build().execute();
    }

    /**
     * 获取邮箱验证码
     */
    public void getMailCode(String mail, int channel, SimpleHttpListener baseResponseListener) {
        // Unlike the SMS and picture requests, no response class is set here, and the listener is
        // raw-typed.
        ImageLoader.ImageLoadRequest imageLoadRequest = new ImageLoader.ImageLoadRequest(getMailCodeUrl());
        imageLoadRequest.setParams(buildMailParams(channel, mail));
        imageLoadRequest.setListener(baseResponseListener);
        imageLoadRequest.build().execute();
    }

    /**
     * 超时request
     */
    public void sendRequestWithTimeout(String url, ParsedListener listener) {
        // Takes any URL and sends no params and no response class; the answer is the picture.
        ImageLoader.ImageLoadRequest imageLoadRequest = new ImageLoader.ImageLoadRequest(url);
        // Flags the request to return a bitmap, which the ParsedListener set next is to receive.
        imageLoadRequest.setReturnBitmap(true);
        imageLoadRequest.setListener(listener);
        imageLoadRequest.build().execute();
    }

    /**
     * 验证手机验证码
     */
    public void checkPhoneCode(String phone, String captcha, int channel, SimpleHttpListener baseResponseListener) {
        ImageLoader.ImageLoadRequest imageLoadRequest = new ImageLoader.ImageLoadRequest(getCheckPhoneCodeUrl());
        // Like getMailCode, this sets no response class; its parameters carry the channel under
        // the key channel rather than mode.
        imageLoadRequest.setParams(buildCheckPhoneParams(phone, captcha, channel));
        imageLoadRequest.setListener(baseResponseListener);
        imageLoadRequest.build().execute();
    }


    /**
     * Builds a fresh map on each call, so separate requests never share a parameter object.
     */
    private android.support.v4.util.ArrayMap<String, Object> buildCheckPhoneParams(String phone, String captcha, int channel) {
        android.support.v4.util.ArrayMap<String, Object> pairParams = new android.support.v4.util.ArrayMap<>();
        pairParams.put("phone", phone);
        pairParams.put("channel", channel);
        pairParams.put("captcha", captcha);
        return pairParams;
    }

    /**
     * The channel is stored under mode; for phone p and channel 3 the map is {phone=p, mode=3}.
     */
    private android.support.v4.util.ArrayMap<String, Object> buildPhoneModeParams(String phone, int channel) {
        android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<>();
        params.put("phone", phone);
        params.put("mode", channel);
        return params;
    }

    private android.support.v4.util.ArrayMap<String, Object> buildModeParams(int channel) {
        android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<>();
        params.put("mode", channel);
        return params;
    }

    /**
     * Same shape as the SMS map with mail in place of phone: {mail=m, mode=channel}.
     */
    private android.support.v4.util.ArrayMap<String, Object> buildMailParams(int channel, String mail) {
        android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<>();
        params.put("mail", mail);
        params.put("mode", channel);
        return params;
    }
}
