/*
 * Posts the caller's map to the gift-list endpoint of the wireless API config and reads the reply
 * into a NetCouponGiftList. The request manager and query parameters stay as BaseRequest provides
 * them, because this class does not override them.
 */
package com.calmebex.market.account.request;

import com.calmebex.market.account.bean.NetCouponGiftList;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.callback.RequestCallback;

import java.util.Map;

public class GiftListRequest extends BaseRequest {

    private Map<String, String> requestParams;

    public GiftListRequest(Map<String, String> requestParams, RequestCallback mCallBack) {
        super(mCallBack);
        this.requestParams = requestParams;
    }

    @Override
    protected String getUrl() {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.giftList;
    }

    @Override
    protected ApiResponse getResponseClass() {
        return new NetCouponGiftList();
    }

    /**
     * Body passes through untouched; all caller input travels as post parameters.
     */
    @Override
    protected Map<String, Object> buildBody(Map<String, Object> params) {

        return params;
    }

    /**
     * The constructor's map is returned as is, by reference.
     */
    @Override
    protected Map<String, String> getPostParams() {
        return this.requestParams;
    }
}
