/*
 * Response body, typed to itself, that carries one captcha image address, which starts null.
 */
package com.calmebex.market.javasupport.response.main;

import com.calmebex.market.base.ApiResponse;

public class NetCaptchaUrl extends ApiResponse<NetCaptchaUrl>{
	public String captchaUrl;//登录的验证码URL
	
	
}
