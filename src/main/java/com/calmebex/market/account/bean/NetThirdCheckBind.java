/*
 * Bind-check response: isBind is compared with BIND_NOT (0) or BIND (1); userInfo has no
 * initializer and may be null.
 */
package com.calmebex.market.account.bean;

import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.common.bean.NetUserInfo;

/** 是否绑定 */
public class NetThirdCheckBind extends ApiResponse<NetThirdCheckBind> {

	public static final int BIND_NOT = 0;
	public static final int BIND = 1;
	public int isBind;
	public NetUserInfo userInfo;

}
