/*
 * Login data on an ApiResponse typed to NetUserInfo, so the body type differs from this class; the
 * text fields start empty.
 */
package com.calmebex.market.javasupport.response.main;

import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.common.bean.NetUserInfo;

public class NetLogin extends ApiResponse<NetUserInfo> {
	public String userName=""; // 用户名
	public String password=""; // 密码
	
	public boolean isAutoLogin;
}
