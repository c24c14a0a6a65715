/*
 * Public-field pair of a choice string and invoice content text, both null by default.
 */
package com.calmebex.market.order.bean;

public class InvoiceTitle {

	public String choice;

	/**
	 * 发票内容
	 */
	public String title;

}
