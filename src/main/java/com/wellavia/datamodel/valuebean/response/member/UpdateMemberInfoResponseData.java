package com.wellavia.datamodel.valuebean.response.member;

import com.wellavia.datamodel.valuebean.bean.MemberInfoEntity;
import com.wellavia.datamodel.valuebean.response.ResponseData;

public class UpdateMemberInfoResponseData extends ResponseData<MemberInfoEntity> {
	/**
	 * Returns the parsed body inherited from ResponseData, typed as MemberInfoEntity.
	 */
	public MemberInfoEntity getResponseInfo() {
		return this.body;
	}
}
