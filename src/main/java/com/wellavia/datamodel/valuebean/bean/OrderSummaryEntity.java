/*
 * Wraps a list of order summaries from the account bean types in a single holder with one getter
 * and one setter. The list starts as null and is stored by reference.
 */
package com.wellavia.datamodel.valuebean.bean;

import com.calmebex.market.account.bean.AccountBean.OrderSummary;

import java.util.ArrayList;

public class OrderSummaryEntity{

	private ArrayList<OrderSummary> summaryList;

	public ArrayList<OrderSummary> getSummaryList() {
		return summaryList;
	}

	public void setSummaryList(ArrayList<OrderSummary> summaryList) {
		this.summaryList = summaryList;
	}
	

}
