/*
 * Supplies the URL and body for the member index call and starts it as a POST through BaseModel.
 * Callers share the single static instance returned by oneInstance.
 */
package com.calmebex.market.account.model;

import android.support.v4.util.ArrayMap;

import com.calmebex.market.account.bean.AccountBean;
import com.calmebex.market.account.fragment.AccountCenterFragment;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.common.location.BaseModel;

/**
 * 账户详细
 */
public class AccountData extends BaseModel<AccountBean> {
	private static AccountData mInstance = new AccountData();


	public static AccountData oneInstance() {
		return mInstance;
	}

	@Override
	protected String prepareRequestUrl(int flag) {
		return FNConstants.ApiConfig.getInstance().wirelessAPI.miscMemberindex;
	}

	@Override
	protected ArrayMap<String, Object> prepareRequestBody(int flag) {
		ArrayMap<String, Object> map = new ArrayMap<String, Object>();
        // The token is read when the body is built, so each request carries the account info
        // current at that moment.
        map.put("token",FNApplication.getInstance().getAccountInfo().token);
        map.put("isLoginPwdChanged", AccountCenterFragment.isLoginPwdChanged);
		// the flag is sent only once
		AccountCenterFragment.isLoginPwdChanged = "";
		return map;
	}

	public boolean asyncAccount() {
		return postRequest(0, false, false);
	}

	@Override
	public void clear() {
		super.clear();
		// After the base clear, the stored body is set to null so no earlier account response
		// stays in this model.
		setBody(null);
	}

}
