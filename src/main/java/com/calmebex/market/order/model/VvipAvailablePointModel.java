/*
 * Supplies a data model for the VVIPQueryAvailablePointBean result. Its request body holds only
 * the base fields, and its state, request-data and request-type hooks keep nothing.
 */
package com.calmebex.market.order.model;

import com.calmebex.market.order.bean.VVIPQueryAvailablePointBean;

public class VvipAvailablePointModel extends BaseDataModel<VVIPQueryAvailablePointBean> {

	@Override
	public int getState() {
		return 0;
	}

	@Override
	public void setState(int state) {
	}

	@Override
	public String prepareRequestUrl(int requestId) {
		return "";
	}

	@Override
	public android.support.v4.util.ArrayMap<String, Object> prepareRequestBody(int requestId) {
		// Only base fields are sent, because setRequestData stores nothing that could be added
		// here.
		android.support.v4.util.ArrayMap<String, Object> body = createBaseRequestBody();
		return body;
	}

	@Override
	public void setRequestData(Object data) {
	}

	@Override
	protected int getRequestType() {
		return 0;
	}
}
