/*
 * Typed response for a member info update, whose getResponseInfo returns the inherited body as a
 * NetMemberInfo.
 */
package com.wellavia.datamodel.valuebean.response.member;

import com.calmebex.market.account.bean.NetMemberInfo;
import com.wellavia.datamodel.valuebean.response.ResponseData;

public class UpdateMemberInfoResponseData extends ResponseData<NetMemberInfo> {
	public NetMemberInfo getResponseInfo() {
		return this.body;
	}
}
