/*
 * Requests the free card offer for the current account by posting its token and city code to the
 * card endpoint through BaseModel, and keeps the reply in one shared instance.
 */
package com.calmebex.market.account.model;

import android.support.v4.util.ArrayMap;

import com.calmebex.market.account.bean.AccountFreeCardBean;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.common.location.BaseModel;

/**
 * 免费领卡
 */
public class AccountFreeCardData extends BaseModel<AccountFreeCardBean> {
	private static AccountFreeCardData mInstance = new AccountFreeCardData();

	public static AccountFreeCardData oneInstance() {
		return mInstance;
	}

	@Override
	protected String prepareRequestUrl(int flag) {
		return FNConstants.ApiConfig.getInstance().wirelessAPI.vvipFreeBuyForCard;
	}

	@Override
	protected ArrayMap<String, Object> prepareRequestBody(int flag) {
		ArrayMap<String, Object> map = new ArrayMap<String, Object>();
        map.put("token", FNApplication.getInstance().getAccountInfo().token);
        map.put("cityCode", FNApplication.getInstance().getAccountInfo().cityCode);
		return map;
	}

	public boolean asynFreeCard() {
		// Flag 0 is the only request kind used here, and prepareRequestUrl and prepareRequestBody
		// ignore their flag argument.
		return postRequest(0, false, false);
	}

	@Override
	public AccountFreeCardBean getBody() {
		return body;
	}

	@Override
	public void clear() {
		super.clear();
		setBody(null);
	}

}
