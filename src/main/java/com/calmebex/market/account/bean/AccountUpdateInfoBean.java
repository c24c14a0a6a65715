/*
 * Carries a single public msg field and overrides getBody to return the inherited body.
 */
package com.calmebex.market.account.bean;

import com.calmebex.market.base.ApiResponse;

public class AccountUpdateInfoBean extends ApiResponse<AccountUpdateInfoBean> {
    public String msg;


    @Override
    public AccountUpdateInfoBean getBody() {
        return body;
    }
}
