/*
 * Submits a new pay password to the server together with the phone number, its bind flag and the
 * SMS code.
 */
package com.calmebex.market.paypwd.model;

import android.support.v4.util.ArrayMap;

import com.calmebex.market.common.location.BaseModel;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.paypwd.bean.ResSetPayWord;

/**
 * 设置支付密码
 */
public class SubmitPayPassword extends BaseModel<ResSetPayWord> {

	private String cellphone;

	private int isBindPhone;

	private String captcha;

	private String password;

	@Override
	protected String prepareRequestUrl(int method) {
		return FNConstants.ApiConfig.getInstance().wirelessAPI.userinfoSubmitpaypassword;
	}

	@Override
	protected ArrayMap<String, Object> prepareRequestBody(int method) {
		ArrayMap<String, Object> bodyParams = new ArrayMap<String, Object>();
		bodyParams.put("cellphone", cellphone);
		bodyParams.put("isBindPhone", isBindPhone);
		bodyParams.put("captcha", captcha);
		bodyParams.put("password", password);
		return bodyParams;
	}

	/**
	 * Copies all four arguments into fields before posting, since prepareRequestBody builds the
	 * cellphone, isBindPhone, captcha and password entries from them; a second call replaces the
	 * values of the first.
	 */
	public boolean asyncSubmitPayPassword(String cellphone, int isBindPhone, String captcha,String password) {
		this.cellphone = cellphone;
		this.isBindPhone = isBindPhone;
		this.captcha = captcha;
		this.password = password;
		return postRequest(0, false, false);
	}
}
