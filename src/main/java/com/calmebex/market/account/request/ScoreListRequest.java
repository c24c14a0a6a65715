/*
 * Posts the caller's map to the get-point endpoint of the wireless API config and reads the reply
 * into a NetScoreList. The request manager and query parameters are inherited from BaseRequest,
 * since this class does not override them.
 */
package com.calmebex.market.account.request;

import com.calmebex.market.account.bean.NetScoreList;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.callback.RequestCallback;

import java.util.Map;

public class ScoreListRequest extends BaseRequest {

    private Map<String, String> requestParams;

    public ScoreListRequest(Map<String, String> requestParams, RequestCallback mCallBack) {
        super(mCallBack);
        this.requestParams = requestParams;
    }

    @Override
    protected String getUrl() {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.pointGetpoint;
    }

    @Override
    protected ApiResponse getResponseClass() {
        return new NetScoreList();
    }

    /**
     * Body hook returns its map unchanged.
     */
    @Override
    protected Map<String, Object> buildBody(Map<String, Object> params) {
        return params;
    }

    /**
     * Returns the same map given to the constructor, by reference.
     */
    @Override
    protected Map<String, String> getPostParams() {
        return this.requestParams;
    }
}
