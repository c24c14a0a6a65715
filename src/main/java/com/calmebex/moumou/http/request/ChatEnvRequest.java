/*
 * Builds the parameters for the chat-environment request in one of three modes, chosen by the last
 * from* call made before sending.
 */
package com.calmebex.moumou.http.request;

import com.calmebex.moumou.base.api.BaseRequest;
import com.calmebex.moumou.base.api.BaseResponse;
import com.calmebex.moumou.base.api.ResponseCallback;
import com.calmebex.moumou.global.MMGlobal;
import com.calmebex.moumou.http.response.MMInitChatEnvResponse;
import com.calmebex.moumou.utils.CommonUtils;

import java.util.Map;

public class ChatEnvRequest extends BaseRequest {
    /**
     * Stays -1 until a from* call is made; in that state no case matches and the map goes out with
     * nothing added.
     */
    private int from = -1;
    private String params = "";
    private long merchantId = -1;
    private String orderSeq = null;
    private long groupId = -1;

    public ChatEnvRequest(ResponseCallback cb) {
        super(cb);
    }

    public void fromMerchant(long merchantId) {
        this.from = 0;
        this.merchantId = merchantId;
    }

    /**
     * Fields set by earlier from* calls stay in place, but only the current mode's fields are
     * sent.
     */
    public void fromGroup(long merchantId, long groupId, String orderSeq) {
        this.from = 1;
        this.merchantId = merchantId;
        this.groupId = groupId;
        this.orderSeq = orderSeq;
    }

    public void fromParams(String params) {
        this.from = 2;
        this.params = params;
    }

    @Override
    protected Map<String, Object> buildParams(Map<String, Object> map) {
        switch (from) {
            case 0:
                map.put("merchantId", merchantId);
                map.put("isFromProtal", true);
                break;
            case 1:
                map.put("merchantId", merchantId);
                // groupId is sent only when positive and orderSeq only when non-empty, e.g.
                // fromGroup(12, 0, "") sends merchantId 12 and isFromProtal true.
                if (groupId>0)
                    map.put("groupId", groupId);
                if (!CommonUtils.isEmpty(orderSeq))
                    map.put("orderSeq", orderSeq);
                map.put("isFromProtal", true);
                break;
            case 2:
                // The raw-params mode sets isFromProtal to false, unlike both merchant modes.
                map.put("params", params);
                map.put("isFromProtal", false);
                break;
        }
        return map;
    }

    @Override
    protected String getUrl() {
        return MMGlobal.getApiConfig().getInitChatEnv();
    }

    @Override
    protected BaseResponse createResponse() {
        return new MMInitChatEnvResponse();
    }
}
