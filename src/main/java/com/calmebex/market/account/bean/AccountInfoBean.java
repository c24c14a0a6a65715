/*
 * Exposes profile values as public fields and overrides getBody to return the inherited body field
 * typed as AccountInfoBean.
 */
package com.calmebex.market.account.bean;

import com.calmebex.market.base.ApiResponse;

public class AccountInfoBean extends ApiResponse<AccountInfoBean>{
    public String mem_name;
    public String nickname;
    public String userCellphone;
    public String mask_telphone;
    public String head_portrait;
    public int issetPassword;
    public int isSetLoginPassword;
    public String sex;


    @Override
    public AccountInfoBean getBody() {
        return body;
    }
}
