/*
 * Removes favorite merchandise by an id list, or empties all favorites, and reports back to
 * observers with the action code the caller chose.
 */
package com.calmebex.market.account.model;

import android.support.v4.util.ArrayMap;

import com.calmebex.market.account.bean.RespCancelFavoriteMerchandise;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.common.location.BaseModel;

public class CancelFavoriteMerchandise extends
        BaseModel<RespCancelFavoriteMerchandise> {

	/**
	 * Every action except CLEAR_ALL hits the same removal endpoint with the same ids; they differ
	 * only in the code that observers receive.
	 */
	public static final int CLEAR_ALL = 4;
	public static final int CANCEL_ONE = 1;
	public static final int REFRESH_LIST = 2;
	public static final int REFRESH_PAGE = 3;
    
	private String ids;//商品ids
	@Override
	protected String prepareRequestUrl(int action) {
		String url = "";
		// An unknown action yields an empty URL.
		switch (action) {
		case CANCEL_ONE:
		case REFRESH_LIST:
		case REFRESH_PAGE:
			url = FNConstants.ApiConfig.getInstance().wirelessAPI.favoriteRemove;
			break;
		case CLEAR_ALL:
			url = FNConstants.ApiConfig.getInstance().wirelessAPI.favoriteEmptylist;
			break;
		}
		return url;
	}

	@Override
	protected ArrayMap<String, Object> prepareRequestBody(int action) {
		ArrayMap<String, Object> reqMap = new ArrayMap<String, Object>();
		switch (action) {
		case CANCEL_ONE:
		case REFRESH_LIST:
		case REFRESH_PAGE:
			reqMap.put("favorite_ids", ids);
			break;
		case CLEAR_ALL: break;
		}
		return reqMap;
	}

	@Override
	protected void notifyDataChanged(int action) {
		// Any positive action is passed straight to observers as its own code.
		if (action > 0) {
			notifyObservers(action);
		} else {
			super.notifyDataChanged(action);
		}
	}

	@Override
	public int getUpdateAction(Object arg) {
		// Parses that numeric code back out; a non-numeric argument falls back to the base
		// mapping.
		if (arg != null) {
			try {
				return Integer.parseInt(String.valueOf(arg));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return super.getUpdateAction(arg);
	}

	public boolean asyncCancelByIds(int action, String ids) {
		this.ids = ids;
		return postRequest(action, false, false);
	}

	public boolean asyncClearAll() {
		return postRequest(CLEAR_ALL, false, false);
	}
	@Override
	public void clear() {
		this.body = null;
		super.clear();
	}
}
