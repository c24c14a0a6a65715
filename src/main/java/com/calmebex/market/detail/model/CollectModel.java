/*
 * Checks, adds and removes favorites for an item against three endpoints, choosing the URL and the
 * body by action code. Each public async method stores its arguments in fields and then posts with
 * its action. The fields persist between calls, so an instance keeps the last item, type and price
 * it was given. Observers get the action code, so they can tell which request finished.
 */
package com.calmebex.market.detail.model;

import android.support.v4.util.ArrayMap;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.common.location.BaseModel;
import com.calmebex.market.detail.bean.collect.Collect;
import com.calmebex.market.utils.Utils;

public class CollectModel extends BaseModel<Collect> {
	/**
	 * Callers pass COLLECT_HAS or COLLECT_SQL to asyncIsCollect. Both use the same URL and the
	 * same body, while add and delete can only be reached through their own methods.
	 */
	public static final int COLLECT_HAS = 0;
	private static final int COLLECT_ADD = 1;
	private static final int COLLECT_DEL = 2;
	public static final int COLLECT_SQL = 4;

	private String sm_seq = "";
	private String favorite_id = "";
	private String sm_price = "";

	private int type;
	private int isCrossborder;
	private int itType;

	@Override
	protected String prepareRequestUrl(int action) {
		// An action outside the four constants leaves the URL empty and the body map empty.
		String url = "";
		
		switch (action) {
		case COLLECT_HAS:
		case COLLECT_SQL:
			url = FNConstants.ApiConfig.getInstance().wirelessAPI.favoriteHavecollect;
			break;
		case COLLECT_ADD:
			url = FNConstants.ApiConfig.getInstance().wirelessAPI.favoriteAdd;
			break;
		case COLLECT_DEL:
			url = FNConstants.ApiConfig.getInstance().wirelessAPI.favoriteRemove;
			break;
		}
		
		return url;
	}

	@Override
	protected ArrayMap<String, Object> prepareRequestBody(int action) {
		ArrayMap<String, Object> map = new ArrayMap<String, Object>();
		switch (action) {
		case COLLECT_HAS:
		case COLLECT_ADD:
		case COLLECT_SQL:
			map.put("sm_seq", sm_seq);
			// A type of 2 is sent as 0, and other values pass through unchanged. For example, 1
			// stays 1.
			map.put("type", type == 2 ? 0 : type);
			map.put("is_crossborder", isCrossborder);
			map.put("itType", itType);
			map.put("sm_price", sm_price);
			break;
		case COLLECT_DEL:
			map.put("favorite_ids", favorite_id);
			break;
		}
		return map;
	}

	/**
	 * 
	 * @param sm_seq
	 *            商品码
	 * @param type
	 *            收藏类型
	 */
	public boolean asyncIsCollect(int action, String sm_seq, int type) {
		if (Utils.isEmpty(sm_seq))
			return false;
		// Only sm_seq and type are updated here. The body's is_crossborder, itType and sm_price
		// keep the values from an earlier asyncAddCollect, or their defaults of 0 and empty.
		this.sm_seq = sm_seq;
		this.type = type;
		return postRequest(action, false, false);
	}

	/**
	 * @param sm_seq
	 *            商品码
	 * @param type
	 *            收藏类型
	 * @param isCrossborder
	 *            是否是跨境商品
	 * @param itType
	 *            商品类型
	 * @param sm_price
	 *            商品价格
	 */
	public boolean asyncAddCollect(String sm_seq, int type, boolean isCrossborder, int itType, String sm_price) {
		if (Utils.isEmpty(sm_seq))
			return false;
		this.sm_seq = sm_seq;
		this.type = type;
		this.isCrossborder = isCrossborder ? 1 : 0;
		this.itType = itType;
		this.sm_price = sm_price;
		return postRequest(COLLECT_ADD, false, false);
	}

	public boolean asyncDelCollect(String favorite_id) {
		if (Utils.isEmpty(favorite_id))
			return false;
		this.favorite_id = favorite_id;
		return postRequest(COLLECT_DEL, false, false);
	}

	public Collect getCollect() {
		return body;
	}

	@Override
	protected void notifyDataChanged(int action) {
		notifyObservers(action);
	}
}
