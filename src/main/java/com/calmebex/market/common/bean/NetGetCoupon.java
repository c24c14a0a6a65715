package com.calmebex.market.common.bean;

import com.calmebex.market.base.ApiResponse;

/**
 * Reply to receiving a coupon: code 0 is received, 7 means a phone must be bound first; tips is
 * the message to show and status the coupon's new state for its list item.
 */
public class NetGetCoupon extends ApiResponse<NetGetCoupon> {

    private int code;
    private String tips;
    private int status;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
