package com.calmebex.market.account.manager;

import com.calmebex.market.account.request.GiftListRequest;
import com.calmebex.market.base.RequestParamsBuilder;
import com.calmebex.market.common.callback.RequestCallback;
import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.ext.volley.Request;

import java.util.Map;

/**
 * Asks for the member's gift coupon exchange records.
 */
public class CouponGiftManager extends RequestParamsBuilder {

    private static final CouponGiftManager INSTANCE = new CouponGiftManager();

    public static CouponGiftManager getInstance() {
        return INSTANCE;
    }

    /**
     * One page of onePageSize records (the first page is 0); the callback gets a NetCouponGiftList.
     */
    public Request requestGiftRecords(int pageIndex, int onePageSize, RequestCallback callback) {
        Map params = getRequestParams();
        Map body = getBodyParams();
        body.put("pageIndex", pageIndex);
        body.put("onePageSize", onePageSize);
        params.put("body", body);
        String bodyDataJson = JsonConverter.getInstance().toJson(params);
        return new GiftListRequest(buildSignedParams(bodyDataJson), callback).newRequest();
    }
}
