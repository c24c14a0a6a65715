package com.rt.market.fresh.account.bean;

import com.rt.market.fresh.common.bean.FMResponse;
import java.io.Serializable;

/** The signed-in member as the login calls answer. */
public class UserInfoBean extends FMResponse<UserInfoBean> implements Serializable {
    public String token;
    public String memGuid;
    public String phone;
    public String mail;
    public int isSetPayPassword;
}
