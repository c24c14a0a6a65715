/*
 * Request for the flash-sale index header. It posts the signed base params from requestHeader,
 * which carry no nested body, and parses the reply as SeckillHeader.
 */
package com.calmebex.market.common.secKill.api.request;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.secKill.bean.SeckillHeader;

import java.util.Map;

public class HeaderRequest extends BaseRequest {

    /**
     * Already signed; the map is stored by reference, not copied.
     */
    private Map<String, String> params;

    public HeaderRequest(Map<String, String> params, RequestCallback callback) {

        super(callback);
        this.params = params;
    }

    @Override
    protected String getUrl() {

        // Endpoint read from the shared API config each time a request is built.
        return FNConstants.ApiConfig.getInstance().wirelessAPI.seckillIndexHeader;
    }

    @Override
    protected ApiResponse getResponseClass() {

        // Header data has its own response type, separate from the list types.
        return new SeckillHeader();
    }

    @Override
    protected Map<String, String> getPostParams() {

        return params;
    }

    @Override
    protected Map<String, Object> buildBody(Map<String, Object> body) {

        // Returns null; requestHeader signs the base map without any body fields.
        return null;
    }
}
