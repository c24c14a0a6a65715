/*
 * Response bean holding one captcha URL string in a public field.
 */
package com.calmebex.market.account.bean;

import com.calmebex.market.base.ApiResponse;

/** 获取验证码 */
public class NetCaptchaUrl extends ApiResponse<NetCaptchaUrl>{
	public String captchaUrl;
}
