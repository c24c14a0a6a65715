/*
 * Requests an SMS verification code for a phone number, sending the number and its bind flag.
 */
package com.calmebex.market.paypwd.model;

import android.support.v4.util.ArrayMap;

import com.calmebex.market.common.location.BaseModel;
import com.calmebex.market.application.FNConstants;

/**
 * 发送短信验证码
 */
public class SendCaptcha extends BaseModel {

	private String cellphone;

	private int isBindPhone;

	@Override
	protected String prepareRequestUrl(int method) {
		return FNConstants.ApiConfig.getInstance().wirelessAPI.userinfoSendcaptcha;
	}

	@Override
	protected ArrayMap<String, Object> prepareRequestBody(int method) {
		ArrayMap<String, Object> bodyParams = new ArrayMap<String, Object>();
		bodyParams.put("cellphone", cellphone);
		bodyParams.put("isBindPhone", isBindPhone);
		return bodyParams;
	}

	/**
	 * Stores both arguments in fields before posting, because prepareRequestBody reads them from
	 * there; a later call overwrites them, so one instance carries one request's parameters at a
	 * time.
	 */
	public boolean asyncSendCaptcha(String cellphone,int isBindPhone) {
		this.cellphone = cellphone;
		this.isBindPhone = isBindPhone;
		return postRequest(0, false, false);
	}
}
