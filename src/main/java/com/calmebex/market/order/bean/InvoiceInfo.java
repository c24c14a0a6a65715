/*
 * Public-field holder for a list of InvoiceTitle entries plus one title string.
 */
package com.calmebex.market.order.bean;

import java.util.List;

public class InvoiceInfo {

	public List<InvoiceTitle> title_arr;

	public String invoice_title;

}
