/*
 * Posts the caller's map to the gift-certificate endpoint of the wireless API config and reads the
 * reply into a NetCouponGiftAdd. The request manager and query parameters are inherited from
 * BaseRequest, since neither is overridden here.
 */
package com.calmebex.market.account.request;

import com.calmebex.market.account.bean.NetCouponGiftAdd;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.callback.RequestCallback;

import java.util.Map;

public class GiftCertificateRequest extends BaseRequest {
    private Map<String, String> requestParams;

    public GiftCertificateRequest(Map<String, String> requestParams, RequestCallback mCallBack) {
        super(mCallBack);
        this.requestParams = requestParams;
    }

    @Override
    protected String getUrl() {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.giftCertificate;
    }

    @Override
    protected ApiResponse getResponseClass() {
        return new NetCouponGiftAdd();
    }

    /**
     * Adds nothing to the body; the map is returned unchanged.
     */
    @Override
    protected Map<String, Object> buildBody(Map<String, Object> params) {

        return params;
    }

    /**
     * Hands back the same map given to the constructor, by reference.
     */
    @Override
    protected Map<String, String> getPostParams() {
        return this.requestParams;
    }
}
