/*
 * Plain bean for an order's sensitivity result: an is_sensitive flag, a payment code, a deadline
 * and a notice message. Fields start at 0 or at the empty string rather than null, so the getters
 * return non-null strings until a setter stores null.
 */
package com.wellavia.datamodel.valuebean.bean;

public class OrderSensitive {
	/**
	 * The fields have package access, so classes in this package can read or write them directly
	 * without the setters.
	 */
	int is_sensitive = 0;
	int pay_code = 0;
	String pay_deadline = "";
	String notice_msg = "";

	public int getPay_code() {
		return pay_code;
	}

	public void setPay_code(int pay_code) {
		this.pay_code = pay_code;
	}

	public int getIs_sensitive() {
		return is_sensitive;
	}

	public void setIs_sensitive(int is_sensitive) {
		this.is_sensitive = is_sensitive;
	}

	public String getPay_deadline() {
		return pay_deadline;
	}

	public void setPay_deadline(String pay_deadline) {
		this.pay_deadline = pay_deadline;
	}

	public String getNotice_msg() {
		return notice_msg;
	}

	public void setNotice_msg(String notice_msg) {
		this.notice_msg = notice_msg;
	}

}
