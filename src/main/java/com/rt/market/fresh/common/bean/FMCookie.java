/*
 * Captures six session and device values in public fields when an instance is built, so each new
 * instance reflects the current session; the field names match cookie keys written elsewhere.
 */
package com.rt.market.fresh.common.bean;

import com.rt.market.fresh.common.AppSession;

import lib.core.runtime.InstallationId;

public class FMCookie {
	public String AUTH_TOKEN = AppSession.getInstance().getAuthToken(null);
	public String yx_guid = AppSession.getInstance().getGuid();
	public String yx_username = AppSession.getInstance().getUserName();
	public boolean yx_islogin = AppSession.getInstance().isLogin();
	public String yx_storecode = AppSession.getInstance().loadShopInfo().shopId;
	public String yx_deviceId = InstallationId.getAppID();
}
