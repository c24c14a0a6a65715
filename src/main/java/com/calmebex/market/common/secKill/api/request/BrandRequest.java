/*
 * Request for the brand hall list. It posts the signed params from SecKillApi.requestBrand to the
 * seckillBand endpoint and parses the reply as SeckillBrand.
 */
package com.calmebex.market.common.secKill.api.request;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.secKill.bean.SeckillBrand;

import java.util.Map;

public class BrandRequest extends BaseRequest {

    /**
     * Already signed; the map is stored by reference, not copied.
     */
    private Map<String, String> params;

    public BrandRequest(Map<String, String> params, RequestCallback callback) {

        super(callback);
        this.params = params;
    }

    @Override
    protected String getUrl() {

        // Endpoint read from the shared API config each time a request is built.
        return FNConstants.ApiConfig.getInstance().wirelessAPI.seckillBand;
    }

    @Override
    protected ApiResponse getResponseClass() {

        // A fresh response object per call, so no parse state carries over.
        return new SeckillBrand();
    }

    @Override
    protected Map<String, String> getPostParams() {

        return params;
    }

    @Override
    protected Map<String, Object> buildBody(Map<String, Object> body) {

        // Returns null; the body was already nested and signed by SecKillApi.
        return null;
    }
}
