package com.calmebex.market.account.bean;

import com.calmebex.market.base.ApiResponse;

/**
 * Answer of removing a favourite shop (mallDelete): code 0 means removed, else msg tells why.
 */
public class NetShopRemoveResult extends ApiResponse<NetShopRemoveResult> {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
