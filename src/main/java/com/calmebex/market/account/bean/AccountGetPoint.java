/*
 * Holds point balances and a few counters for one user as plain fields with accessors. couponPoint
 * and cardPoint are strings while cashPoint and voucherPoint are ints, so the strings may be null
 * and must be parsed before any arithmetic. Only pointCount and isNewVoucher have explicit 0
 * initialisers, though the other ints also start at 0 under Java's defaults.
 */
package com.calmebex.market.account.bean;

public class AccountGetPoint {
	/**
	 * username, couponPoint and cardPoint start as null, unlike the empty-string defaults used in
	 * AccountCheckUser.
	 */
	private String username;
	private int userType;
	private String couponPoint;
	private String cardPoint;
	private int cashPoint;
	private int voucherPoint;
	private int pointCount = 0;
	private int isNewVoucher = 0;
	private int redEnvelopeCount;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getCouponPoint() {
		return couponPoint;
	}

	public void setCouponPoint(String couponPoint) {
		this.couponPoint = couponPoint;
	}

	public String getCardPoint() {
		return cardPoint;
	}

	public void setCardPoint(String cardPoint) {
		this.cardPoint = cardPoint;
	}

	public int getCashPoint() {
		return cashPoint;
	}

	public void setCashPoint(int cashPoint) {
		this.cashPoint = cashPoint;
	}

	public int getVoucherPoint() {
		return voucherPoint;
	}

	public void setVoucherPoint(int voucherPoint) {
		this.voucherPoint = voucherPoint;
	}

	public int getPointCount() {
		return pointCount;
	}

	public void setPointCount(int pointCount) {
		this.pointCount = pointCount;
	}

	public int getIsNewVoucher() {
		return isNewVoucher;
	}

	public void setIsNewVoucher(int isNewVoucher) {
		this.isNewVoucher = isNewVoucher;
	}

	public int getRedEnvelopeCount() {
		return redEnvelopeCount;
	}

	public void setRedEnvelopeCount(int redEnvelopeCount) {
		this.redEnvelopeCount = redEnvelopeCount;
	}

}
