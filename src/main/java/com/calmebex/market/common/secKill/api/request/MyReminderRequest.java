/*
 * Request for the user's reminder list. It posts the signed base params from requestMyReminder,
 * which carry no body fields, and parses the reply as SeckillMyReminder.
 */
package com.calmebex.market.common.secKill.api.request;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.secKill.bean.SeckillMyReminder;

import java.util.Map;

public class MyReminderRequest extends BaseRequest {

    /**
     * Already signed; the map is stored by reference, not copied.
     */
    private Map<String, String> params;

    public MyReminderRequest(Map<String, String> params, RequestCallback callback) {

        super(callback);
        this.params = params;
    }

    @Override
    protected String getUrl() {

        // Endpoint read from the shared API config each time a request is built.
        return FNConstants.ApiConfig.getInstance().wirelessAPI.seckillMyreminder;
    }

    @Override
    protected ApiResponse getResponseClass() {

        // A fresh response object per call, so no parse state carries over.
        return new SeckillMyReminder();
    }

    @Override
    protected Map<String, String> getPostParams() {

        return params;
    }

    @Override
    protected Map<String, Object> buildBody(Map<String, Object> body) {

        // Returns null; requestMyReminder signs the base map without any body fields.
        return null;
    }
}
