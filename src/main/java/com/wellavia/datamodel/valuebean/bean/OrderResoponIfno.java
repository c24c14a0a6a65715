/*
 * Serializable bean for the result of placing an order: the order id, payment code, total and
 * deadline as strings, an item count, plus an optional error list, notice message, gained score
 * and shipping fee. It can be created empty and filled through setters, or created through the
 * five-argument constructor.
 */
package com.wellavia.datamodel.valuebean.bean;

import com.calmebex.market.shopcart.bean.ErrorListItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Declares no serialVersionUID, so Java derives one from the class shape, and changing the fields
 * changes that id.
 */
public class OrderResoponIfno implements Serializable {

	private String orderId;
	private int pay_code;
	private String total_pay;
	private String shipFree;
	private String pay_deadline;
	private int count;

	public OrderResoponIfno() {
		super();
	}

	/**
	 * Assigns only the five given values; shipFree, errorList, notice_msg and gain_score stay null
	 * until their setters run. The parameter order puts total_pay and pay_deadLine before
	 * pay_code, unlike the field order. Swapping the two String arguments at a call site still
	 * compiles.
	 */
	public OrderResoponIfno(String orderId, String total_pay, String pay_deadLine , int pay_code ,int count) {
		super();
		this.orderId = orderId;
		this.pay_code = pay_code;
		this.total_pay = total_pay;
		this.pay_deadline = pay_deadLine;
		this.count=count;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public int getPay_code() {
		return pay_code;
	}

	public void setPay_code(int pay_code) {
		this.pay_code = pay_code;
	}

	public String getTotal_pay() {
		return total_pay;
	}

	public void setTotal_pay(String total_pay) {
		this.total_pay = total_pay;
	}

	public String getPay_deadline() {
		return pay_deadline;
	}

	public void setPay_deadline(String pay_deadline) {
		this.pay_deadline = pay_deadline;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Null until set. Callers must check for null before iterating.
	 */
	private ArrayList<ErrorListItem> errorList;

	public ArrayList<ErrorListItem> getErrorList() {
		return errorList;
	}

	public void setErrorList(
			ArrayList<ErrorListItem> errorList) {
		this.errorList = errorList;
	}
	
	private String notice_msg;

	public String getNotice_msg() {
		return notice_msg;
	}

	public void setNotice_msg(String notice_msg) {
		this.notice_msg = notice_msg;
	}
	private String gain_score;

	public String getGain_score() {
		return gain_score;
	}

	public void setGain_score(String gain_score) {
		this.gain_score = gain_score;
	}

	public String getShipFree() {
		return shipFree;
	}

	public void setShipFree(String shipFree) {
		this.shipFree = shipFree;
	}
	
}
