/*
 * Builds signed parameter maps for the coupon list and the points list, sharing one instance that
 * is created on first use.
 */
package com.calmebex.market.account.api;

import com.calmebex.market.application.FNApplication;
import com.calmebex.market.base.RequestParamsBuilder;
import com.torsano.lib.core.app.JsonConverter;

import java.util.Map;

/**
 * 优惠券接口参数
 */

public class CouponListApi extends RequestParamsBuilder {

    /**
     * Set by the first getInstance call and returned unchanged afterwards.
     */
    private static CouponListApi instance;

    public static CouponListApi getInstance() {
        if (instance == null)
            instance = new CouponListApi();
        return instance;
    }

    /**
     * 优惠券列表参数
     */
    public Map<String, String> buildStatusListParams(String status, String campaignType, String pageNo, String pageSize) {
        Map params = getRequestParams();

        Map body = getBodyParams();
        body.put("status", status);
        body.put("pageNo", pageNo);
        body.put("pageSize", pageSize);
        body.put("classify", campaignType);
        params.put("body", body);

        String bodyDataJson = JsonConverter.getInstance().toJson(params);

        return buildSignedParams(bodyDataJson);
    }

    /**
     * pointType is fixed at 2. pageNo goes under "pageIndex" and pageSize under "onePageSize", and
     * the token is read from the current account info at call time.
     */
    public Map<String, String> buildPointListParams(int pageNo, int pageSize) {

        Map params = getRequestParams();
        Map body = getBodyParams();

        body.put("token", FNApplication.getInstance().getAccountInfo().token);
        body.put("pointType", 2);
        body.put("onePageSize", pageSize);
        body.put("pageIndex", pageNo);
        params.put("body", body);

        String bodyDataJson = JsonConverter.getInstance().toJson(params);

        return buildSignedParams(bodyDataJson);
    }

}
