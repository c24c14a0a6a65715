/*
 * Pages through shake items using one shared instance obtained with oneInstance. Each request body
 * advances currentPageIndex. asnycGetShakeItems(false) restarts paging at page 1 and clears the
 * held history. feedBody merges each response into the existing body, so the getters read the
 * latest page's fields.
 */
package com.calmebex.market.home.model;

import android.support.v4.util.ArrayMap;

import com.calmebex.market.common.location.BaseModel;
import com.calmebex.market.net.ApiUrls;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.wellavia.datamodel.valuebean.bean.ShakeEntity;

import java.util.List;

public class GetShakeItems extends BaseModel<ShakeEntity>{
	
	protected static final int PAGE_SIZE = 10;
	
	/**
	 * Created eagerly when the class loads. All callers share it, and with it one page position.
	 */
	private static GetShakeItems mInstance = new GetShakeItems();
	
	public static GetShakeItems oneInstance() {
		return mInstance;
	}
	
	private int currentPageIndex = 0;
	
	@Override
	protected String prepareRequestUrl(int index) {
		return ApiUrls.SHAKE_ITEMS_URL;
	}

	@Override
	protected ArrayMap<String, Object> prepareRequestBody(int index) {
		
		ArrayMap<String, Object> ref = new ArrayMap<String, Object>();
		
		String token = Utils.getToken(null);
		ref.put("token", token);
		ref.put("shakeType", 2);
		ref.put("onePageSize", PAGE_SIZE);
		// Because of the pre-increment, the first request after a reset sends page 1. The counter
		// advances each time a body is built, so two requests in a row send pages 1 and 2.
		ref.put("pageIndex", ++currentPageIndex);
		
		return ref;
	}
	
	public boolean asnycGetShakeItems(boolean loadNext) {
		if (loadNext == false) {
			currentPageIndex = 0;
			if (body != null && body.getShakeHistory() != null) {
				// The list is cleared in place, so any caller still holding the list from
				// getShakeHistory sees it empty.
				body.getShakeHistory().clear();
			}
		}
		return postRequest(0, false, false);
	}
	
	@Override
	public void feedBody(int index, ShakeEntity newbody) {
		if (body == null) {
			super.feedBody(index, newbody);
		} else {
			// The first response is adopted as the body. Later ones copy their fields into that
			// same object, so references to the body stay valid across pages.
			body.setShakeHistory(newbody.getShakeHistory());
			body.setShakeItem(newbody.getShakeItem());
			body.setShake_type(newbody.getShake_type());
			body.setTotalPageCount(newbody.getTotalPageCount());
			body.setNextNo(newbody.getNextNo());
			body.setPicUrlBase(newbody.getPicUrlBase());
			body.setActID(newbody.getActID());
			super.setChanged();
		}
	}
	
	public int getCurrentPageIndex() {
		return this.currentPageIndex;
	}
	
	public int getTotalPageCount() {
		if (body != null) {
			return body.getTotalPageCount();
		}
		return 0;
	}
	
	public String getBaseUrl() {
		if (body != null) {
			return body.getPicUrlBase();
		}
		return "";
	}
	
	public List<Merchandise> getShakeHistory() {
		if (body != null) {
			return body.getShakeHistory();	
		}
		return null;
	}
		
	public Merchandise getMerchandise(String sm_seq) {
		Merchandise req = null;
		
		if (sm_seq == null || getShakeHistory() == null) {
			return req;
		}

		// Linear search by sm_seq that returns the first match. It returns null when sm_seq is
		// null, when there is no history, or when nothing matches.
		for (Merchandise item : getShakeHistory()) {
			if (sm_seq.equals(item.getSm_seq())) {
				return item;
			}
		}
		
		return req;
	}
	
}
