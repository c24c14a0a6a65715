/*
 * Serializable bean for the payment section of an order detail, reached through
 * OrderDetail.getPayBar. It holds four display strings for the top, basic and two bottom bars,
 * plus a can_pay int flag; all fields start at null or 0 and setters apply no checks.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.io.Serializable;

public class OrderDetailOfPayBar implements Serializable{
	public String getTop_pay_bar() {
		return top_pay_bar;
	}
	public void setTop_pay_bar(String top_pay_bar) {
		this.top_pay_bar = top_pay_bar;
	}
	public String getBasic_pay_bar() {
		return basic_pay_bar;
	}
	public void setBasic_pay_bar(String basic_pay_bar) {
		this.basic_pay_bar = basic_pay_bar;
	}
	public int getCan_pay() {
		return can_pay;
	}
	public void setCan_pay(int can_pay) {
		this.can_pay = can_pay;
	}
	public String getBottom_pay_bar1() {
		return bottom_pay_bar1;
	}
	public void setBottom_pay_bar1(String bottom_pay_bar1) {
		this.bottom_pay_bar1 = bottom_pay_bar1;
	}
	public String getBottom_pay_bar2() {
		return bottom_pay_bar2;
	}
	public void setBottom_pay_bar2(String bottom_pay_bar2) {
		this.bottom_pay_bar2 = bottom_pay_bar2;
	}
	/**
	 * Pinned at 1 so serialized instances survive edits to the field list.
	 */
	private static final long serialVersionUID = 1L;
	private String top_pay_bar;
	private String basic_pay_bar;
	private int can_pay;
	private String bottom_pay_bar1;
	private String bottom_pay_bar2;
}
