/*
 * Carries one order between layers as a serializable bean: identifiers, counts, times, money
 * amounts held as strings, payment and pay-bar objects, pre-sale entries, recharge and staging
 * details, tags, and the dsList of item groups. Accessors read and write each field directly with
 * no validation or defaulting, so every reference field stays null and every int stays 0 until
 * set. copyOrderWithoutDsList is the one method with logic. It pulls every other field from a
 * second Order into this one and leaves dsList as it was, so lists and nested objects end up
 * shared by reference rather than duplicated.
 */
package com.calmebex.market.common.bean.newbean;

import java.io.Serializable;
import java.util.ArrayList;

public class Order implements Serializable {

	/**
	 * Fixed at 1L; changing it makes instances serialized under the old value fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The only field that copyOrderWithoutDsList does not overwrite; it is reached only through
	 * getDsList and setDsList.
	 */
	private ArrayList<DsList> dsList;
	private String ogNo;// id
	private String orderId;
	private String returnId;
	private int preType;
	private int orderType;
	private int packageCount;
	private int totalCount;
	private String orderTime;

    private PayList payList;
	private String returnTime;
	/**
	 * Amounts such as totalPay, totalReturn and needPay are kept as text exactly as received, so
	 * any sum or comparison needs the caller to parse them first.
	 */
	private String totalPay;
    // 退款总额
    private String totalReturn;

    private int goodsCount;// 商品数量
	private PayBar payBar;
	private Payment payment;
	private String rsStatus;
	private int rsStatusId;
	private int is_return_apply;
	private String return_h5url;
	private ArrayList<PreSell> preSell;
	private int isVirtual;//0为实体机
	
	private String needPay;

	private RechargeInfo rechargeInfo;
	// 组合订单的标识
	private String og_seq;
	private StagingDetails stagingDetails;
    private ArrayList<MTag> tags;
	// 财务结算id
	private String ono;

	public StagingDetails getStagingDetails() {
		return stagingDetails;
	}

	public void setStagingDetails(StagingDetails stagingDetails) {
		this.stagingDetails = stagingDetails;
	}

	/**
	 * Assigns each of the other fields from order to this object, so after the call this order
	 * matches order everywhere except dsList. A null order throws NullPointerException at the
	 * first assignment, and this object is left unchanged. Reference fields such as payBar,
	 * preSell and tags are assigned, not cloned, so editing one of those lists afterwards is seen
	 * through both orders. A field added to the class must also get a line here, or it will
	 * silently keep its old value.
	 */
	public void copyOrderWithoutDsList(Order order) {
		this.ogNo = order.ogNo;
		this.orderId = order.orderId;
		this.returnId = order.returnId;
		this.preType = order.preType;
		this.orderType = order.orderType;
		this.totalCount = order.totalCount;
		this.orderTime = order.orderTime;
		this.returnTime = order.returnTime;
		this.totalPay = order.totalPay;
		this.totalReturn = order.totalReturn;
		this.goodsCount = order.goodsCount;
		this.payBar = order.payBar;
		this.payment = order.payment;
		this.payList = order.payList;
		this.packageCount = order.packageCount;
		this.rsStatusId = order.rsStatusId;
		this.rsStatus = order.rsStatus;
		this.is_return_apply = order.is_return_apply;
		this.return_h5url = order.return_h5url;
		this.preSell = order.preSell;
		// Read through the getter rather than the field; both give the same value since
		// getIsVirtual returns the field as is.
		this.isVirtual = order.getIsVirtual();
		this.needPay = order.getNeedPay();
		this.rechargeInfo =order.rechargeInfo;
		this.og_seq = order.og_seq;
		this.stagingDetails = order.stagingDetails;
        this.tags = order.tags;
		this.ono = order.ono;
	}

	public String getOgNo() {
		return ogNo;
	}

	public void setOgNo(String ogNo) {
		this.ogNo = ogNo;
	}

	public int getPreType() {
		return preType;
	}

	public void setPreType(int preType) {
		this.preType = preType;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getReturnId() {
		return returnId;
	}

	public void setReturnId(String returnId) {
		this.returnId = returnId;
	}

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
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

	public String getReturnTime() {
		return returnTime;
	}

	public void setReturnTime(String returnTime) {
		this.returnTime = returnTime;
	}

	public String getTotalPay() {
		return totalPay;
	}

	public void setTotalPay(String totalPay) {
		this.totalPay = totalPay;
	}

	public String getTotalReturn() {
		return totalReturn;
	}

	public void setTotalReturn(String totalReturn) {
		this.totalReturn = totalReturn;
	}

	public int getGoodsCount() {
		return goodsCount;
	}

	public void setGoodsCount(int goodsCount) {// 商品数量
		this.goodsCount = goodsCount;
	}

	public PayBar getPayBar() {
		return payBar;
	}

	public void setPayBar(PayBar payBar) {
		this.payBar = payBar;
	}

	public Payment getPayment() {
		return payment;
	}

	public void setPayment(Payment payment) {
		this.payment = payment;
	}

	public int getPackageCount() {
		return packageCount;
	}

	public void setPackageCount(int packageCount) {
		this.packageCount = packageCount;
	}

	public String getReturn_h5url() {
		return return_h5url;
	}

	public void setReturn_h5url(String return_h5url) {
		this.return_h5url = return_h5url;
	}

	/**
	 * Returns the stored list itself, so adding or removing entries through the result changes
	 * this order.
	 */
	public ArrayList<DsList> getDsList() {
		return dsList;
	}

	public void setDsList(ArrayList<DsList> dsList) {
		this.dsList = dsList;
	}

	public PayList getPayList() {
		return payList;
	}

	public void setPayList(PayList payList) {
		this.payList = payList;
	}

	public String getRsStatus() {
		return rsStatus;
	}

	public void setRsStatus(String rsStatus) {
		this.rsStatus = rsStatus;
	}

	public int getRsStatusId() {
		return rsStatusId;
	}

	public void setRsStatusId(int rsStatusId) {
		this.rsStatusId = rsStatusId;
	}

	public int getIs_return_apply() {
		return is_return_apply;
	}

	public void setIs_return_apply(int is_return_apply) {
		this.is_return_apply = is_return_apply;
	}

	public ArrayList<PreSell> getPreSell() {
		return preSell;
	}

	public void setPreSell(ArrayList<PreSell> preSell) {
		this.preSell = preSell;
	}

	public RechargeInfo getRechargeInfo() {
		return rechargeInfo;
	}

	public void setRechargeInfo(RechargeInfo rechargeInfo) {
		this.rechargeInfo = rechargeInfo;
	}

	public int getIsVirtual() {
		return isVirtual;
	}

	public void setIsVirtual(int isVirtual) {
		this.isVirtual = isVirtual;
	}

	public String getNeedPay() {
		return needPay;
	}

	public void setNeedPay(String needPay) {
		this.needPay = needPay;
	}

	public String getOg_seq() {
		return og_seq;
	}

	public void setOg_seq(String og_seq) {
		this.og_seq = og_seq;
	}

    public ArrayList<MTag> getTags() {
        return tags;
    }

    public void setTags(ArrayList<MTag> tags) {
        this.tags = tags;
    }

	public String getOno() {
		return ono;
	}

	public void setOno(String ono) {
		this.ono = ono;
	}

}
