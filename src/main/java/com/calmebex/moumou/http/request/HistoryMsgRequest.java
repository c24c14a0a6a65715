/*
 * Fetches message history for one merchant, sending the count, order, start time and merchant id.
 * It copies the same values plus a user id onto the response, so the receiver knows which query
 * the reply answers.
 */
package com.calmebex.moumou.http.request;

import com.calmebex.moumou.base.api.BaseRequest;
import com.calmebex.moumou.base.api.BaseResponse;
import com.calmebex.moumou.base.api.ResponseCallback;
import com.calmebex.moumou.global.MMGlobal;
import com.calmebex.moumou.http.response.MMHistoryMsgResponse;

import java.util.Map;

public class HistoryMsgRequest extends BaseRequest {
    private int msgNum = 0;
    private int order = 0;
    private long fromSendTime = 0;
    private long merchantId;
    private String userId;

    public HistoryMsgRequest(ResponseCallback cb) {
        super(cb);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setMsgNum(int msgNum) {
        this.msgNum = msgNum;
    }

    public void setFromSendTime(long fromSendTime) {
        this.fromSendTime = fromSendTime;
    }

    /**
     * Any parse failure, null included, stores -1, e.g. "42" gives 42 and "abc" gives -1.
     */
    public void setMerchantId(String merchantId) {
        try {
            this.merchantId = Long.parseLong(merchantId);
        }catch(Exception e){
            this.merchantId = -1;
        }
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    protected BaseResponse decorateResponse(BaseResponse cb) {
        // The cast relies on createResponse below producing an MMHistoryMsgResponse.
        MMHistoryMsgResponse rsp = ((MMHistoryMsgResponse)cb);
        // merchantId goes back as text, so an unparseable id shows up as "-1".
        rsp.setMerchantId(merchantId+"");
        rsp.setMsgNum(msgNum);
        rsp.setFromSendTime(fromSendTime);
        rsp.setUserId(userId);
        rsp.setOrder(order);
        return super.decorateResponse(rsp);
    }

    @Override
    protected Map<String, Object> buildParams(Map<String, Object> map) {
        // userId is left out of the parameters and travels only on the response.
        map.put("msgNum", msgNum);
        map.put("fromSendTime", fromSendTime);
        map.put("merchantId", merchantId);
        map.put("order", order);
        return map;
    }

    @Override
    protected String getUrl() {
        return MMGlobal.getApiConfig().getGetHistoryMsg();
    }

    @Override
    protected BaseResponse createResponse() {
        return new MMHistoryMsgResponse();
    }
}
