/*
 * Posts a cellphone number to the captcha endpoint and notifies observers with the action code.
 * asyncMsg stores the number and sends it together with fixed isBindPhone and requestSource
 * values.
 */
package com.calmebex.market.detail.model;

import android.support.v4.util.ArrayMap;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.common.location.BaseModel;
import com.calmebex.market.detail.bean.msg.Msg;

/**
 * 获取手机验证码
 */
public class GetPhoneMsgModel extends BaseModel<Msg> {

	private String cellphone = "";

	@Override
	protected String prepareRequestUrl(int action) {
		return FNConstants.ApiConfig.getInstance().wirelessAPI.userinfoSendcaptcha;
	}

	@Override
	protected ArrayMap<String, Object> prepareRequestBody(int action) {
		ArrayMap<String, Object> map = new ArrayMap<String, Object>();
		map.put("cellphone", cellphone);
		map.put("isBindPhone", 1);
		map.put("requestSource", 11);
		return map;
	}

	@Override
	protected void notifyDataChanged(int action) {
		notifyObservers(action);
	}
	
	public boolean asyncMsg(String phone) {
		// Unlike the other models, this one does not check the number for empty or null before
		// posting.
		cellphone = phone;
		return postRequest(0, false, false);
	}

}
