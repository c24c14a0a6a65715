/*
 * Response holding a captcha URL string that starts empty, not null.
 */
package com.calmebex.market.account.bean;

import com.calmebex.market.base.ApiResponse;

public class NetThirdAuthCode extends ApiResponse<NetThirdAuthCode> {
	public String captchaUrl = "";
}
