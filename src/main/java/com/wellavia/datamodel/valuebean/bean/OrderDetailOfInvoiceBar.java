/*
 * Serializable bean for the invoice section of an order detail, attached to OrderDetail through
 * its invoiceBar field. Flags and status are plain ints and the message and title are strings; the
 * ints start at 0 and the strings at null, and setters store values without checks.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.io.Serializable;

public class OrderDetailOfInvoiceBar implements Serializable{
	private int is_ask;
	public int getIs_ask() {
		return is_ask;
	}
	public void setIs_ask(int is_ask) {
		this.is_ask = is_ask;
	}
	public int getIs_invoice_bar() {
		return is_invoice_bar;
	}
	public void setIs_invoice_bar(int is_invoice_bar) {
		this.is_invoice_bar = is_invoice_bar;
	}
	public int getInvoice_status() {
		return invoice_status;
	}
	public void setInvoice_status(int invoice_status) {
		this.invoice_status = invoice_status;
	}
	public String getInvoice_msg() {
		return invoice_msg;
	}
	public void setInvoice_msg(String invoice_msg) {
		this.invoice_msg = invoice_msg;
	}
	public String getInvoice_title() {
		return invoice_title;
	}
	public void setInvoice_title(String invoice_title) {
		this.invoice_title = invoice_title;
	}
	public int getIs_invoice_detail() {
		return is_invoice_detail;
	}
	public void setIs_invoice_detail(int is_invoice_detail) {
		this.is_invoice_detail = is_invoice_detail;
	}
	/**
	 * Pinned at 1 so serialized instances stay readable after fields are added or reordered.
	 */
	private static final long serialVersionUID = 1L;
	private int is_invoice_bar;
	private int invoice_status;
	private String invoice_msg;
	private String invoice_title;
	private int is_invoice_detail;
}
