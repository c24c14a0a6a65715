package com.calmebex.market.account.bean;

import com.calmebex.market.base.ApiResponse;

/**
 * Answer of the login/register message and of the phone-login captcha request: msg2 is the
 * protocol text (HTML) shown under the form; isUserExist is 0 when the phone is not yet registered.
 */
public class LoginRegistBean extends ApiResponse<LoginRegistBean> {

    public String msg2;
    public int isUserExist;
}
