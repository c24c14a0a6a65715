/*
 * Supplies a data model that requests the VVIP card number list, returned as VVIPCardDetailBean,
 * sending only the base request fields.
 */
package com.calmebex.market.order.model;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.order.bean.VVIPCardDetailBean;

public class VvipCardNumListModel extends BaseDataModel<VVIPCardDetailBean> {

	@Override
	public int getState() {
		return 0;
	}

	@Override
	public void setState(int state) {
	}

	@Override
	public String prepareRequestUrl(int requestCode) {
		// Read from the ApiConfig singleton on every call rather than cached in this model.
		return FNConstants.ApiConfig.getInstance().wirelessAPI.vvipGetVvipCardNumList;
	}

	@Override
	public android.support.v4.util.ArrayMap<String, Object> prepareRequestBody(int requestCode) {
		return createBaseRequestBody();
	}

	@Override
	public void setRequestData(Object data) {
	}

	@Override
	protected int getRequestType() {
		return 0;
	}
}
