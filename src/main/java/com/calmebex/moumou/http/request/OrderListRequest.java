/*
 * Requests the user's order list for one merchant, sending its id as merchantId.
 */
package com.calmebex.moumou.http.request;

import com.calmebex.moumou.base.api.BaseRequest;
import com.calmebex.moumou.base.api.BaseResponse;
import com.calmebex.moumou.base.api.ResponseCallback;
import com.calmebex.moumou.global.MMGlobal;
import com.calmebex.moumou.http.response.MMGetOrderListResponse;

import java.util.Map;

public class OrderListRequest extends BaseRequest {
    /**
     * Stored as decimal text with a default of "0", so merchantId is sent even when no id was set;
     * e.g. setMerchantID(15) stores "15".
     */
    private String merchantID = "0";

    public OrderListRequest(ResponseCallback cb) {
        super(cb);
    }

    public String getMerchantID() {
        return merchantID;
    }

    public void setMerchantID(long merchantID) {
        this.merchantID = merchantID+"";
    }

    @Override
    protected Map<String, Object> buildParams(Map<String, Object> map) {
        map.put("merchantId", merchantID);
        return map;
    }

    @Override
    protected String getUrl() {
        return MMGlobal.getApiConfig().getGetUserOrderListFromApp();
    }

    @Override
    protected BaseResponse createResponse() {
        return new MMGetOrderListResponse();
    }
}
