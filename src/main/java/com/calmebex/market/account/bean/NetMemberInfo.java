package com.calmebex.market.account.bean;

import com.calmebex.market.base.ApiResponse;

/** 会员卡信息 */
public class NetMemberInfo extends ApiResponse<NetMemberInfo>{

	/** 提示信息 */
	public String msg = "";
	/** 图片站点 */
	public String picSite = "";
}
