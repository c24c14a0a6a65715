/*
 * Asks the server whether the current user has bound a phone, posting an empty body to the
 * bind-phone URL and exposing the parsed answer.
 */
package com.calmebex.market.paypwd.model;

import android.support.v4.util.ArrayMap;

import com.calmebex.market.common.location.BaseModel;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.paypwd.bean.RespGetBindPhone;

/**
 * 用户是否绑定手机号
 */
public class GetBindPhone extends BaseModel<RespGetBindPhone> {
	@Override
	protected String prepareRequestUrl(int method) {
		return FNConstants.ApiConfig.getInstance().wirelessAPI.userinfoGetbindphone;
	}

	@Override
	protected ArrayMap<String, Object> prepareRequestBody(int method) {
		return new ArrayMap<String, Object>();
	}


	public boolean asyncGetBindPhone() {
		return postRequest(0, false, false);
	}

	/**
	 * Both getters read the inherited body and fall back to 0 or an empty string when it is null,
	 * for example before any response arrives.
	 */
	public int getIsBindPhone(){
		return body != null ? body.getIsBindPhone() : 0;
	}
	public String getCellPhone(){
		return body != null ? body.getCellphone() : "";
	}
}
