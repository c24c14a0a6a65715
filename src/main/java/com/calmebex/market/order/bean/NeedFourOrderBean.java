/*
 * Serializable bag of checkout order options: string constants hold key names that largely echo
 * the fields, and the fields carry the values through getters and setters. Nothing in the code
 * links a constant to its field, so renaming one does not change the other. Most fields default to
 * zero or null; revoke_default_voucher starts at 0, preSalePayType at -1 and account_balance at
 * 0.0.
 */
package com.calmebex.market.order.bean;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID the JVM derives one from the class shape, so adding or
 * changing a field breaks reading older serialized instances.
 */
public class NeedFourOrderBean implements Serializable {
	public static final String       CARD_USED                                  = "card_used";

	public static final String       SEPARATE                                   = "is_seperate";
	public static final String       VVIP_CARD_NO                               = "vvip_card_num";
	public static final String       VVIP_SHOP_POINTS                           = "shop_point";
	public static final String 		 VVIP_CARD_PHONE							= "vvip_card_phone";	
	public static final String       ACCOUNT_BALANCE                            = "account_balance";
	public static final String 		 USE_SCORE									= "use_score";
	//是否海外购用户
	public static final String       OVERSEAS                                	= "is_overseas";
	
	/**
	 * 预售支付方式
	 */
	public static final String PRESALE_PAY_TYPE                                        = "presale_pay_type";	

	public static final String       PAY_CODE                                   = "pay_code";
	
	/**
	 * 不使用默认优惠券
	 */
	public static final String REVOKE_DEFAULT_VOUCHER = "revoke_default_voucher";
	/**
	 * The setter is named setrevoke_default_voucher, with a lower-case r, unlike the getter;
	 * callers must use that exact name.
	 */
	private int                      revoke_default_voucher                     = 0;   

	private int                      payCode;

	// 是否海外购物
	private int                      overseas;

	private int                      isSeperate;

	/**
	 * 预售支付方式
	 */
	private int						 preSalePayType								= -1;
	
	// 是否使用积分
	private int                      useScore;

    /**
     * This is public and also reachable through getAccount_balance and setAccount_balance; both
     * paths read and write this same double.
     */
    public double account_balance = 0.00;
	private String                   cardUsed;

	/**
	 * Stores the given Consignee reference as is, so later changes to that object show through
	 * this bean.
	 */
	private Consignee				 consignee;
	// VVIP卡信息
	public String                    VVIPCardNo;
	/**
	 * The three VVIP fields are public and also have accessors, so either route updates the same
	 * value.
	 */
	public String                    VVIPShopPoints;
	public String 					 VVIPCardPhone;
	
	/**
	 * Kept as a String rather than a flag; its values are not checked here.
	 */
	private String                   isDiscountOperation;

	public String getIsDiscountOperation() {
		return isDiscountOperation;
	}

	public void setIsDiscountOperation(String isDiscountOperation) {
		this.isDiscountOperation = isDiscountOperation;
	}

	public int getRevoke_default_voucher() {
		return revoke_default_voucher;
	}

	public void setrevoke_default_voucher(int revoke_default_voucher) {
		this.revoke_default_voucher = revoke_default_voucher;
	}

	public int getIsSeperate() {
		return isSeperate;
	}

	public void setIsSeperate(int isSeperate) {
		this.isSeperate = isSeperate;
	}

	public int getOverseas() {
		return overseas;
	}

	public void setOverseas(int overseas) {
		this.overseas = overseas;
	}

	/**
	 * The getter returns -1 until a value is set, since the field starts at -1, which keeps an
	 * untouched value apart from 0.
	 */
	public int getPreSalePayType() { return preSalePayType;}
	public void setPreSalePayType(int preSalePayType) { this.preSalePayType = preSalePayType;}

	public int getPayCode() {
		return payCode;
	}

	public void setPayCode(int payCode) {
		this.payCode = payCode;
	}

	
	public String getCardUsed() {
		return cardUsed;
	}

	public void setCardUsed(String cardUsed) {
		this.cardUsed = cardUsed;
	}

	public Consignee getConsignee() {
		return consignee;
	}

	public void setConsignee(Consignee consignee) {
		this.consignee = consignee;
	}

	public int getUseScore() {
		return useScore;
	}

	public void setUseScore(int useScore) {
		this.useScore = useScore;
	}

	public String getVVIPShopPoints() {
		return VVIPShopPoints;
	}

	public void setVVIPShopPoints(String vVIPShopPoints) {
		VVIPShopPoints = vVIPShopPoints;
	}

	public String getVVIPCardNo() {
		return VVIPCardNo;
	}

	public void setVVIPCardNo(String vVIPCardNo) {
		VVIPCardNo = vVIPCardNo;
	}

	public String getVVIPCardPhone() {
		return VVIPCardPhone;
	}

	public void setVVIPCardPhone(String vVIPCardPhone) {
		VVIPCardPhone = vVIPCardPhone;
	}

	public double getAccount_balance() {
		return account_balance;
	}

	public void setAccount_balance(double account_balance) {
    this.account_balance =account_balance ;
	}

}
