/*
 * Builds the request that checks a VVIP verification code, sending the card number along with the
 * order's point, voucher, score and grouping choices. A caller first passes a CheckParams through
 * setRequestData. prepareRequestBody then copies its ten values into the base request body under
 * fixed keys. The held params stay until the next CheckParams replaces them.
 */
package com.calmebex.market.order.model;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.order.bean.Amount;
import com.calmebex.market.order.bean.VVIPCheckAvailableVerificationCodeBean;

import java.util.ArrayList;

public class VvipCheckVerificationCodeModel extends BaseDataModel<VVIPCheckAvailableVerificationCodeBean> {

	/**
	 * Last CheckParams given to setRequestData. It is null until then, which leaves the body with
	 * base fields only.
	 */
	private CheckParams checkParams;

	@Override
	public int getState() {
		return 0;
	}

	@Override
	public void setState(int state) {
	}

	@Override
	public String prepareRequestUrl(int requestCode) {
		return FNConstants.ApiConfig.getInstance().wirelessAPI.vvipGetVerificationCode;
	}

	@Override
	public android.support.v4.util.ArrayMap<String, Object> prepareRequestBody(int requestCode) {
		android.support.v4.util.ArrayMap<String, Object> body = createBaseRequestBody();
		if (checkParams != null) {
			// Each getter's value goes in as is, so null strings or a null vouchers list are sent
			// as null entries.
			body.put("card_num", checkParams.getCardNum());
			body.put("shop_point", checkParams.getShopPoint());
			body.put("vouchers", checkParams.getVouchers());
			body.put("card_used", checkParams.getCardUsed());
			body.put("use_score", checkParams.getUseScore());
			body.put("is_overseas", checkParams.getIsOverseas());
			body.put("zip", checkParams.getZip());
			body.put("is_seperate", checkParams.getIsSeperate());
			body.put("group_seq", checkParams.getGroupSeq());
			body.put("group_act_seq", checkParams.getGroupActSeq());
		}
		return body;
	}

	@Override
	public void setRequestData(Object data) {
		// Any other type, including null, is ignored and keeps the earlier params.
		if (data instanceof CheckParams) {
			this.checkParams = (CheckParams) data;
		}
	}

	@Override
	protected int getRequestType() {
		return 0;
	}

	/**
	 * Holds the values copied into the request body; all of them except the two group fields are
	 * fixed once built.
	 */
	public static final class CheckParams {

		private String cardNum;
		private int isSeperate;
		private String zip;
		private int isOverseas;
		private String shopPoint;
		private String cardUsed;
		private int useScore;
		private ArrayList<Amount.VoucherDiscount> vouchers;
		private String groupSeq;
		private String groupActSeq;

		/**
		 * Argument order differs from field order: vouchers comes last, after groupSeq and
		 * groupActSeq.
		 */
		public CheckParams(String cardNum, int isSeperate, String zip,
				int isOverseas, String shopPoint, String cardUsed,
				int useScore, String groupSeq, String groupActSeq,
				ArrayList<Amount.VoucherDiscount> vouchers) {
			this.cardNum = cardNum;
			this.isSeperate = isSeperate;
			this.zip = zip;
			this.isOverseas = isOverseas;
			this.shopPoint = shopPoint;
			this.cardUsed = cardUsed;
			this.useScore = useScore;
			this.vouchers = vouchers;
			this.groupSeq = groupSeq;
			this.groupActSeq = groupActSeq;
		}

		public String getCardNum() {
			return cardNum;
		}

		public int getIsSeperate() {
			return isSeperate;
		}

		public int getIsOverseas() {
			return isOverseas;
		}

		public String getZip() {
			return zip;
		}

		public String getShopPoint() {
			return shopPoint;
		}

		public String getCardUsed() {
			return cardUsed;
		}

		public int getUseScore() {
			return useScore;
		}

		public String getGroupSeq() {
			return groupSeq;
		}

		/**
		 * Only the two group values can change after construction; the others are set once by the
		 * constructor.
		 */
		public void setGroupSeq(String groupSeq) {
			this.groupSeq = groupSeq;
		}

		public String getGroupActSeq() {
			return groupActSeq;
		}

		public void setGroupActSeq(String groupActSeq) {
			this.groupActSeq = groupActSeq;
		}

		public ArrayList<Amount.VoucherDiscount> getVouchers() {
			return vouchers;
		}
	}
}
