package com.calmebex.market.account.bean;

import com.calmebex.market.base.ApiResponse;

/**
 * Answer of sending a feedback (addFeedback): msg is shown to the user.
 */
public class FeedCommitbean extends ApiResponse<FeedCommitbean> {

    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
