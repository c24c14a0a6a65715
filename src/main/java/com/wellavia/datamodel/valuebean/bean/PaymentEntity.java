/*
 * Groups a list of Payment entries with a shared logoUrlBase string. Both are reached only through
 * plain accessors, and the setter keeps the list reference it is given.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.util.ArrayList;

public class PaymentEntity {

	private String logoUrlBase;

	private ArrayList<Payment> PaymentList;

	public String getLogoUrlBase() {
		return logoUrlBase;
	}

	public void setLogoUrlBase(String logoUrlBase) {
		this.logoUrlBase = logoUrlBase;
	}

	public ArrayList<Payment> getPaymentList() {
		return PaymentList;
	}

	public void setPaymentList(ArrayList<Payment> paymentList) {
		PaymentList = paymentList;
	}

}
