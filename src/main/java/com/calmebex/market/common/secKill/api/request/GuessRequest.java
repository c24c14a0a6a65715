/*
 * Request for the guess-you-like list. It posts the signed params from requestGuess and parses the
 * reply as SeckillList, the same type used by BodyRequest.
 */
package com.calmebex.market.common.secKill.api.request;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.secKill.bean.SeckillList;

import java.util.Map;

public class GuessRequest extends BaseRequest {

    /**
     * Already signed; the map is stored by reference, not copied.
     */
    private Map<String, String> params;

    public GuessRequest(Map<String, String> params, RequestCallback callback) {

        super(callback);
        this.params = params;
    }

    @Override
    protected String getUrl() {

        // Endpoint read from the shared API config each time a request is built.
        return FNConstants.ApiConfig.getInstance().wirelessAPI.seckillGuess;
    }

    @Override
    protected ApiResponse getResponseClass() {

        // Same response type as the index body list, so both lists parse the same way.
        return new SeckillList();
    }

    @Override
    protected Map<String, String> getPostParams() {

        return params;
    }

    @Override
    protected Map<String, Object> buildBody(Map<String, Object> body) {

        // Returns null; the paging body was already nested and signed by SecKillApi.
        return null;
    }
}
