package com.calmebex.market.account.model;

import android.support.v4.util.ArrayMap;

import com.calmebex.market.account.bean.NetShopHouseBean;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.common.location.BaseModel;

import java.util.List;

/**
 * The member's collected shops, shared by the screens that show them: a page of shops (observers
 * get 1) or the removal of some (observers get 2).
 */
public class ShopHouseData extends BaseModel<NetShopHouseBean> {

	public enum State {
		GETLIST(1), DELETE(2);

		final int action;

		State(int action) {
			this.action = action;
		}
	}

	private static final ShopHouseData INSTANCE = new ShopHouseData();

	public static ShopHouseData oneInstance() {
		return INSTANCE;
	}

	private int pageSize;
	private int pageIndex;
	private String ids = "";

	@Override
	protected String prepareRequestUrl(int action) {
		return action == State.DELETE.action ? FNConstants.ApiConfig.getNetConfig().wirelessAPI.mallDelete
				: FNConstants.ApiConfig.getNetConfig().wirelessAPI.mallListing;
	}

	@Override
	protected ArrayMap<String, Object> prepareRequestBody(int action) {
		ArrayMap<String, Object> body = new ArrayMap<String, Object>();
		if (action == State.DELETE.action) {
			body.put("ids", ids);
		} else {
			body.put("areaCode", FNApplication.getInstance().getAccountInfo().cityCode);
			body.put("index", pageIndex);
			body.put("size", pageSize);
			body.put("filte", "");
		}
		return body;
	}

	/**
	 * Asks for page pageIndex (from 0) of pageSize shops.
	 */
	public boolean asyncShopList(State state, int pageSize, int pageIndex) {
		this.pageSize = pageSize;
		this.pageIndex = pageIndex;
		return postRequest(state.action, false, false);
	}

	/**
	 * Removes the shops of the given ids from the collection.
	 */
	public boolean asyncDeleteShops(List<String> mallIds) {
		StringBuilder joined = new StringBuilder();
		for (String id : mallIds) {
			if (joined.length() > 0) {
				joined.append(',');
			}
			joined.append(id);
		}
		ids = joined.toString();
		return postRequest(State.DELETE.action, false, false);
	}

	@Override
	protected void notifyDataChanged(int action) {
		notifyObservers(action);
	}
}
