package com.calmebex.market.account.bean;

import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.common.bean.NetUserInfo;

/** 登录 */
public class NetLogin extends ApiResponse<NetUserInfo>{
	/** 用户名 */
	public String userName = "";
	/** 密码 */
	public String password = "";
	/** 是否自动登录 */
	public boolean isAutoLogin;
}
