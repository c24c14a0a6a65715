/*
 * Adds the query's own parameters to the generic base response typed with the history payload.
 * Only merchantId and userId have getters, so msgNum, fromSendTime and order can be written but
 * not read through this class.
 */
package com.calmebex.moumou.http.response;

import com.calmebex.moumou.base.api.BaseResponse;
import com.calmebex.moumou.http.bean.MMNetHistoryMsg;

/**
 * History messages of one merchant; the request copies its own parameters onto it.
 */
public class MMHistoryMsgResponse extends BaseResponse<MMNetHistoryMsg> {
    private String merchantId;
    private String userId;
    private int msgNum;
    private long fromSendTime;
    private int order;

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getUserId() {
        return userId;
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

    public void setOrder(int order) {
        this.order = order;
    }
}
