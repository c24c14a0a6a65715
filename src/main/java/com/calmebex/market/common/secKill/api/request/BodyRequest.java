/*
 * Request for the flash-sale index body list. It posts the signed params built by SecKillApi and
 * parses the reply as SeckillList.
 */
package com.calmebex.market.common.secKill.api.request;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.secKill.bean.SeckillList;

import java.util.Map;

public class BodyRequest extends BaseRequest {

    /**
     * Already signed; the map is stored by reference, not copied.
     */
    private Map<String, String> params;

    public BodyRequest(Map<String, String> params, RequestCallback callback) {

        super(callback);
        this.params = params;
    }

    @Override
    protected String getUrl() {

        // Endpoint comes from the shared wireless API config at request time.
        return FNConstants.ApiConfig.getInstance().wirelessAPI.seckillIndexBody;
    }

    @Override
    protected ApiResponse getResponseClass() {

        // Shares SeckillList with GuessRequest, so both replies parse the same way.
        return new SeckillList();
    }

    @Override
    protected Map<String, String> getPostParams() {

        return params;
    }

    @Override
    protected Map<String, Object> buildBody(Map<String, Object> body) {

        // Returns null instead of adding fields; the body is already inside the signed params.
        return null;
    }
}
