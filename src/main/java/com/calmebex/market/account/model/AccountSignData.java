/*
 * Posts a sign-in request with an empty body to the sign-in endpoint and keeps the reply in one
 * shared instance returned by oneInstance.
 */
package com.calmebex.market.account.model;

import android.support.v4.util.ArrayMap;

import com.calmebex.market.account.bean.AccountSignBean;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.common.location.BaseModel;

/**
 * 签到
 */
public class AccountSignData extends BaseModel<AccountSignBean> {
	private static AccountSignData mInstance = new AccountSignData();

	public static AccountSignData oneInstance() {
		return mInstance;
	}

	/**
	 * Sets body to null directly without calling the base clear, unlike the clear overrides in the
	 * sibling models.
	 */
	public void clearData() {
		body = null;
	}

	@Override
	protected String prepareRequestUrl(int flag) {
		return FNConstants.ApiConfig.getInstance().wirelessAPI.miscSignin;
	}

	@Override
	protected ArrayMap<String, Object> prepareRequestBody(int flag) {
		return new ArrayMap<String, Object>();
	}

	public boolean asyncSigned() {
		return postRequest(0, false, false);
	}

}
