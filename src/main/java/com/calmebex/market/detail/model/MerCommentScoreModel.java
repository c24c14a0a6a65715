/*
 * Requests comment score data for one item from a fixed endpoint. asyncCommentScore stores sm_seq
 * and posts it.
 */
package com.calmebex.market.detail.model;

import android.support.v4.util.ArrayMap;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.common.location.BaseModel;
import com.calmebex.market.detail.bean.commentScore.MerCommentScore;
import com.calmebex.market.utils.Utils;

public class MerCommentScoreModel extends BaseModel<MerCommentScore> {

	private String sm_seq = "";

	@Override
	protected String prepareRequestUrl(int action) {
		return FNConstants.ApiConfig.getInstance().wirelessAPI.commentScore;
	}

	@Override
	protected ArrayMap<String, Object> prepareRequestBody(int action) {
		ArrayMap<String, Object> map = new ArrayMap<String, Object>();
		map.put("sm_seq", sm_seq);
		// Every request asks for the same three fields, num, probability and impression, sent as
		// one comma-separated string under the key "filed".
		map.put("filed", "num,probability,impression");
		return map;
	}

	public boolean asyncCommentScore(String sm_seq) {
		// An empty sm_seq returns false, and no request is sent.
		if (Utils.isEmpty(sm_seq))
			return false;
		this.sm_seq = sm_seq;
		return postRequest(0, false, false);
	}

}
