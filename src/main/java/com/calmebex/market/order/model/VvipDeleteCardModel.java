/*
 * Builds the request that deletes VVIP cards. setRequestData turns a DeleteCardParams into a list
 * of plseq values, and prepareRequestBody sends that list under the plseq key.
 */
package com.calmebex.market.order.model;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.order.bean.VVIPCardDetailBean;

import java.util.ArrayList;

public class VvipDeleteCardModel extends BaseDataModel<VVIPCardDetailBean> {

	private ArrayList<Integer> plseqList;

	@Override
	public int getState() {
		return 0;
	}

	@Override
	public void setState(int state) {
	}

	@Override
	public String prepareRequestUrl(int requestCode) {
		return FNConstants.ApiConfig.getInstance().wirelessAPI.vvipDelVvipCardNums;
	}

	@Override
	public android.support.v4.util.ArrayMap<String, Object> prepareRequestBody(int requestCode) {
		android.support.v4.util.ArrayMap<String, Object> body = createBaseRequestBody();
		// If setRequestData never got a DeleteCardParams, plseqList is still null and null is put
		// here.
		body.put("plseq", plseqList);
		return body;
	}

	@Override
	public void setRequestData(Object arg) {
		if (arg instanceof DeleteCardParams) {
			// A fresh list is built each time, so earlier card ids are dropped rather than merged.
			// A null cardDetails list throws in the loop below.
			plseqList = new ArrayList<Integer>();
			for (VVIPCardDetailBean.VVIPCardDetail cardDetail : ((DeleteCardParams) arg).cardDetails) {
				plseqList.add(Integer.valueOf(cardDetail.getPlseq()));
			}
		}
	}

	@Override
	protected int getRequestType() {
		return 0;
	}

	public static final class DeleteCardParams {

		public ArrayList<VVIPCardDetailBean.VVIPCardDetail> cardDetails;

		public DeleteCardParams(ArrayList<VVIPCardDetailBean.VVIPCardDetail> cardDetails) {
			this.cardDetails = cardDetails;
		}
	}
}
