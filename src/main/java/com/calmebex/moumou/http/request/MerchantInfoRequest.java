/*
 * Looks up several merchants in one request by sending their ids as a single comma-separated
 * merchantId value.
 */
package com.calmebex.moumou.http.request;

import com.calmebex.moumou.base.api.BaseRequest;
import com.calmebex.moumou.base.api.BaseResponse;
import com.calmebex.moumou.base.api.ResponseCallback;
import com.calmebex.moumou.global.MMGlobal;
import com.calmebex.moumou.http.response.MMGetMerchantInfoResponse;
import com.calmebex.moumou.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Map;

public class MerchantInfoRequest extends BaseRequest {
    /**
     * Keeps insertion order with no duplicates, and keeps its contents across sends until
     * clearMerchantIds is called.
     */
    private ArrayList<String> merchantIds = new ArrayList<>();

    public MerchantInfoRequest(ResponseCallback cb) {
        super(cb);
    }

    public void clearMerchantIds() {
        merchantIds.clear();
    }

    public void addMerchantId(String merchantId) {
        // Ids that CommonUtils.isEmpty rejects, and ids already listed, are ignored.
        if (!CommonUtils.isEmpty(merchantId) && !merchantIds.contains(merchantId)) {
            merchantIds.add(merchantId);
        }
    }

    @Override
    protected Map<String, Object> buildParams(Map<String, Object> map) {
        StringBuffer merchantId = new StringBuffer();
        for (String id : merchantIds) {
            merchantId.append(id);
            merchantId.append(",");
        }
        // Drops the trailing comma, e.g. adding "7", "9", "7" yields "7,9"; an empty list sends an
        // empty string.
        if (merchantId.length()>0)
            map.put("merchantId", merchantId.substring(0, merchantId.length()-1));
        else
            map.put("merchantId", "");
        return map;
    }

    @Override
    protected String getUrl() {
        return MMGlobal.getApiConfig().getGetMerchantInfo();
    }

    @Override
    protected BaseResponse createResponse() {
        return new MMGetMerchantInfoResponse();
    }
}
