/*
 * Captcha-request response carrying only a user-existence flag.
 */
package com.calmebex.market.account.model;

import com.calmebex.market.base.ApiResponse;

/**
 * 获取验证码-实体
 */
public class NetReachargeCaptcha extends ApiResponse<NetReachargeCaptcha> {

    public int isUserExist;
}
