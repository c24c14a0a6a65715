/*
 * Holds the full detail of one order as a serializable bean: identifiers and times as strings,
 * counts and flags as plain ints, the consignee address, payment data, shipment, merchandise and
 * cart lists, and two nested beans for the pay bar and the invoice bar. The nested InvoiceKind
 * enum gives each invoice kind an integer code, and convert turns a raw code back into a constant.
 * Every other member is a getter or setter with no checks, so any value, null included, is stored
 * as given and returned as is.
 */
package com.wellavia.datamodel.valuebean.bean;

import com.calmebex.market.common.bean.newbean.OrderMerchandise;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderDetail implements Serializable{

	/**
	 * Fixed at 1 so instances written earlier can still be read after edits to the class. Without
	 * it, Java derives an id from the class shape, and any field change would make older
	 * serialized forms fail to load.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Each constant carries the integer code used outside the enum. INVALID holds -1, which cannot
	 * collide with the real codes 0 to 3.
	 */
	public enum InvoiceKind implements Serializable{

		INVALID(-1),//无效值
		NOT_OFFER(0),//不提供发票
		PAPER(1),//纸质发票
		ELECTRONIC(2),//电子发票
		VAT(3);//增值税发票
		private int val;
		InvoiceKind(int val){this.val=val;}
		public int getVal(){return val;}
		private static final long serialVersionUID = -1934606503119212628L;
	}
	/**
	 * Scans the constants in declaration order and returns the first whose code equals val. For
	 * example, 2 yields ELECTRONIC. An unknown code such as 7 falls through to INVALID rather than
	 * null, so callers never need a null check, and -1 also yields INVALID by a direct match.
	 */
	public static InvoiceKind convert(int val){
		for(InvoiceKind invoice : InvoiceKind.values()){
			if(val==invoice.getVal()){
				return invoice;
			}
		}
		return InvoiceKind.INVALID;
	}
	private String og_seq;
	private int is_ask;
	private int is_pay;
	public int getIs_ask() {
		return is_ask;
	}
	public void setIs_ask(int is_ask) {
		this.is_ask = is_ask;
	}
	private int pay_code;
	public int getCan_invisible() {
		return can_invisible;
	}
	public void setCan_invisible(int can_invisible) {
		this.can_invisible = can_invisible;
	}
	public OrderDetailOfPayBar getPayBar() {
		return payBar;
	}
	public void setPayBar(OrderDetailOfPayBar payBar) {
		this.payBar = payBar;
	}
	public OrderDetailOfInvoiceBar getInvoiceBar() {
		return invoiceBar;
	}
	public void setInvoiceBar(OrderDetailOfInvoiceBar invoiceBar) {
		this.invoiceBar = invoiceBar;
	}
	private int can_invisible;
	private OrderDetailOfPayBar payBar;
	private OrderDetailOfInvoiceBar invoiceBar;
	public String getOg_seq() {
		return og_seq;
	}
	public void setOg_seq(String og_seq) {
		this.og_seq = og_seq;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	private int score;
	private List<DsList> dsList;
	private String orderId;
	private int totalCount;
	private String orderTime;
	private int isMoreShip;
	private PayList payList;
	private AddressItem consignee;
	/**
	 * Starts as null, not as an empty list, so readers must check for null before iterating. The
	 * same holds for merchandiseList and mList.
	 */
	private ArrayList<ShipDetail> shipList=null;
	private ArrayList<OrderMerchandise> merchandiseList=null;
	private int isCancel;

	public List<DsList> getDsList() {
		return dsList;
	}
	public void setDsList(List<DsList> dsList) {
		this.dsList = dsList;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public String getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	public int getIsMoreShip() {
		return isMoreShip;
	}
	public void setIsMoreShip(int isMoreShip) {
		this.isMoreShip = isMoreShip;
	}
	public PayList getPayList() {
		return payList;
	}
	public void setPayList(PayList payList) {
		this.payList = payList;
	}
	public AddressItem getConsignee() {
		return consignee;
	}
	public void setConsignee(AddressItem consignee) {
		this.consignee = consignee;
	}
	public ArrayList<ShipDetail> getShipList() {
		return shipList;
	}
	public void setShipList(ArrayList<ShipDetail> shipList) {
		this.shipList = shipList;
	}
	public ArrayList<OrderMerchandise> getMerchandiseList() {
		return merchandiseList;
	}
	public void setMerchandiseList(
			ArrayList<OrderMerchandise> merchandiseList) {
		this.merchandiseList = merchandiseList;
	}
	/**
	 * Public as well as exposed through getmList and setmList, so other code can assign it
	 * directly without going through the setter.
	 */
	public ArrayList<ShopcartItem> mList=null;
	public ArrayList<ShopcartItem> getmList() {
		return mList;
	}
	public void setmList(ArrayList<ShopcartItem> mList) {
		this.mList = mList;
	}
	
	private Payment payment;
	


	public Payment getPayment() {
		return payment;
	}

	public void setPayment(Payment payment) {
		this.payment = payment;
	}

	/**
	 * @return the serialversionuid
	 */
	public static long getSerialversionuid() {
		// Static, so it returns the class constant 1 and does not depend on any instance.
		return serialVersionUID;
	}

	public int getIs_pay() {
		return is_pay;
	}

	public void setIs_pay(int is_pay) {
		this.is_pay = is_pay;
	}

	public int getIsCancel() {
		return isCancel;
	}

	public void setIsCancel(int isCancel) {
		this.isCancel = isCancel;
	}
	public int getPay_code() {
		return pay_code;
	}

	public void setPay_code(int pay_code) {
		this.pay_code = pay_code;
	}

	
}
