package com.calmebex.market.javasupport.response.main;

import com.calmebex.market.base.j;

/**
 * Null when absent.
 */
public class NetCaptchaUrl extends j<NetCaptchaUrl>{
	public String captchaUrl;//登录的验证码URL
	
	
}
