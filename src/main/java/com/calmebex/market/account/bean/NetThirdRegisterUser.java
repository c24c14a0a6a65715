/*
 * Third-party register response with userInfo and an isBindSuccess int; an unset value is 0,
 * matching BIND_NOT.
 */
package com.calmebex.market.account.bean;

import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.common.bean.NetUserInfo;

public class NetThirdRegisterUser extends ApiResponse<NetThirdRegisterUser> {
	public NetUserInfo userInfo;
	public static final int BIND_NOT = 0;
	public static final int BIND = 1;
	public int isBindSuccess; //用户绑定时判断是否绑定成功 1成功，0失败
}
