/*
 * Request that sends a reminder action to the server. It posts the signed action, type, act_seq
 * and sm_seq from requestReminder and parses the reply as SeckillReminder.
 */
package com.calmebex.market.common.secKill.api.request;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.secKill.bean.SeckillReminder;

import java.util.Map;

public class ReminderRequest extends BaseRequest {

    /**
     * Already signed; the map is stored by reference, not copied.
     */
    private Map<String, String> params;

    public ReminderRequest(Map<String, String> params, RequestCallback callback) {

        super(callback);
        this.params = params;
    }

    @Override
    protected String getUrl() {

        // Endpoint read from the shared API config each time a request is built.
        return FNConstants.ApiConfig.getInstance().wirelessAPI.seckillReminder;
    }

    @Override
    protected ApiResponse getResponseClass() {

        // A fresh response object per call, so no parse state carries over.
        return new SeckillReminder();
    }

    @Override
    protected Map<String, String> getPostParams() {

        return params;
    }

    @Override
    protected Map<String, Object> buildBody(Map<String, Object> body) {

        // Returns null; the reminder fields were already nested and signed by SecKillApi.
        return null;
    }
}
