package com.calmebex.market.common.secKill.bean;

import com.calmebex.market.base.ApiResponse;

/**
 * Answer to setting or cancelling a reminder: success 1 or the message, the new button text and
 * the time left until the sale starts.
 */
public class SeckillReminder extends ApiResponse<SeckillReminder> {
    private int success;
    private String message;
    private String returnButtonName;
    private long leftTime;

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getReturnButtonName() {
        return returnButtonName;
    }

    public void setReturnButtonName(String returnButtonName) {
        this.returnButtonName = returnButtonName;
    }

    public long getLeftTime() {
        return leftTime;
    }

    public void setLeftTime(long leftTime) {
        this.leftTime = leftTime;
    }
}
