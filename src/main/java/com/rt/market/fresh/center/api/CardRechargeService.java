/*
 * Sends the card recharge and card validation requests from one shared instance. Both methods fill
 * the same five parameters through buildRechargeParams, attach the caller's listener and execute
 * the request. recharge asks for the reply as RechargeResponse, while validateCard leaves the
 * reply unparsed for the listener to handle.
 */
package com.rt.market.fresh.center.api;

import android.support.v4.util.ArrayMap;

import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.application.ImageLoader;
import com.rt.market.fresh.application.ImageLoader.ImageLoadRequest;
import com.rt.market.fresh.center.bean.RechargeResponse;

import lib.core.request.SimpleHttpListener;

/**
 * *卡充值及解除绑定 Service */
public class CardRechargeService {

    /**
     * Private, so the instance created by Holder is the only one.
     */
    private CardRechargeService() {
    }

    /**
     * The nested holder is initialised on the first getInstance call, so the instance is created
     * lazily and exactly once without any locking.
     */
    private static final class Holder {
        private static final CardRechargeService INSTANCE = new CardRechargeService();
    }

    public static final CardRechargeService getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 充值卖品卡
     */
    public void recharge(String voucherId, String captcha, int captchaType, String phone, int activity, SimpleHttpListener callback) {
        ImageLoadRequest loadRequest = new ImageLoader.ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.cardCardRecharge);
        loadRequest.setResponseClass(RechargeResponse.class);
        loadRequest.setParams(buildRechargeParams(voucherId, captcha, captchaType, phone, activity));
        loadRequest.setListener(callback);
        loadRequest.build().execute();
    }

    /**
     * 验证卡接口，返回结果不指定解析类型
     */
    public void validateCard(String voucherId, String captcha, int captchaType, String phone, int activity, SimpleHttpListener callback) {
        // With no response class set, the listener gets the raw reply; RechargeUnbindFragment
        // casts it to String and parses it itself.
        ImageLoadRequest loadRequest = new ImageLoader.ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.cardValidateCard);
        loadRequest.setParams(buildRechargeParams(voucherId, captcha, captchaType, phone, activity));
        loadRequest.setListener(callback);
        loadRequest.build().execute();
    }

    /**
     * 构建请求参数
     */
    private ArrayMap<String, Object> buildRechargeParams(String voucherId, String captcha, int captchaType, String phone, int activity) {
        // The two int arguments are boxed into the map; RechargeUnbindFragment passes captchaType
        // 2 and activity 4.
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("voucherId", voucherId);
        params.put("captcha", captcha);
        params.put("captchaType", captchaType);
        params.put("phone", phone);
        params.put("activity", activity);
        return params;
    }


}
