/*
 * Holds the data for submitting an order from the cart: zip, separate-payment type, coupons,
 * shopping-card use, points to use, address and pay code. It extends CartQueryRequestData, so it
 * takes fromPage and that class's empty getKVmap.
 */
package com.calmebex.market.shopcart.bean.Request;

import com.calmebex.market.common.bean.newbean.AddressItem;
import com.calmebex.market.common.bean.newbean.Coupon;
import com.calmebex.market.shopcart.bean.SeperatePaymentType;
import com.calmebex.market.shopcart.bean.UsingType;

import java.util.ArrayList;

public class CartOrderSubmitRequestData extends CartQueryRequestData {

	/**
	 * Stays NOT_USE when the constructor gets a null shopping-card type.
	 */
	UsingType shoppingCardUsingType = UsingType.NOT_USE;
	ArrayList<Coupon> couponList;
	SeperatePaymentType seperatePaymentType = SeperatePaymentType.NO;
	int usingScore;
	String zip;
	int paycode;
	AddressItem addressItem;

	public CartOrderSubmitRequestData(String fromPage, String _zip, SeperatePaymentType isSeperatePayment,
									  ArrayList<Coupon> couponList, UsingType shoppingCardType, int _usingScore,
									  AddressItem _addressItem, int _paycode) {
		super(fromPage);
		this.zip = _zip;
		// Unlike the shopping-card type, this has no null check, so a null argument replaces the
		// NO default.
		this.seperatePaymentType = isSeperatePayment;
		this.couponList = couponList;
		if(shoppingCardType != null) {
			this.shoppingCardUsingType = shoppingCardType;
		}
		this.usingScore = _usingScore;
		this.addressItem = _addressItem;
		this.paycode = _paycode;
	}

	public UsingType getShoppingCardUsingType() {
		return shoppingCardUsingType;
	}


	public ArrayList<Coupon> getCouponList() {
		return couponList;
	}
	public SeperatePaymentType getSeperatePaymentType() {
		return seperatePaymentType;
	}
	public int getUsingScore() {
		return usingScore;
	}

	public String getZip() {
		return zip;
	}
	public int getPaycode() {
		return paycode;
	}
	public AddressItem getAddressItem() {
		return addressItem;
	}
}
