/*
 * Holds one order, or the return made against it, for display: ids, order type, counts, time
 * strings, money amounts as strings, plus nested payment and package objects. Accessors store and
 * return values as given. The copy constructor clones every instance field one by one, but nested
 * objects and the package list are shared with the source, not duplicated.
 */
package com.wellavia.datamodel.valuebean.bean;

import com.calmebex.market.common.bean.newbean.PayBar;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单
 */
public class Order implements  Serializable {

    /**
     * Fixed at 1L so serialized Order data stays readable while the field layout stays compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 订单Id
     */
    private String orderId;

    /**
     * 退货Id
     */
    private String returnId;

    /**
     * 订单类型（参照OrderType类）
     */
    private int orderType;

    /**
     * 订单总数量
     */
    private int totalCount;

    /**
     * 下单时间
     */
    private String orderTime;

    /**
     * 确认收货时间
     */
    private String returnTime;

    /**
     * 应付总额
     */
    private String totalPay;

    /**
     * 应退总额
     */
    private String totalReturn;

    /**
     * 支付提示栏
     */
    private PayBar payBar;

    /**
     * 支付相关数据实体
     */
    private Payment payment;
    
	/**
	 * Null until setDsList is called; the setter stores the caller's list reference.
	 */
	private ArrayList<DsList> dsList;

    /**
     * 支付列表显示逻辑
     */
    private PayList payList;

    /**
     * 分包数目
     */
    private int packageCount;
    
    /**退货包裹状态**/
    private String rsStatus;
    
    /**退货包裹状态对应的id**/
    private int rsStatusId ;

    /**
     * 1 or 0 stored as an int; the setter accepts any value.
     */
    private int is_return_apply;//是否申请了退货 1 申请了退货 0没有申请

    public int getIs_return_apply() {
        return is_return_apply;
    }

    public void setIs_return_apply(int is_return_apply) {
        this.is_return_apply = is_return_apply;
    }

    /**
     * 退货H5地址
     */
    private String return_h5url;
    
    
	/**
	 * Leaves strings and objects null and ints 0. It must be declared because defining the copy
	 * constructor below removes Java's implicit no-argument constructor.
	 */
	public Order() {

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


	/**
	 * Copies all 17 instance fields. A null argument throws NullPointerException on the first
	 * read. A new field must also be added here, or copies silently lose it.
	 */
	public Order(Order order) {
        this.orderId = order.orderId;
        this.returnId = order.returnId;
        this.orderType = order.orderType;
        this.totalCount = order.totalCount;
        this.orderTime = order.orderTime;
        this.returnTime = order.returnTime;
        this.totalPay = order.totalPay;
        this.totalReturn = order.totalReturn;
        // payBar, payment, payList and dsList are copied by reference, so changing the nested
        // objects or the dsList contents through the copy also changes the source order.
        this.payBar = order.payBar;
        this.payment = order.payment;
        this.payList = order.payList;
        this.dsList = order.dsList;
        this.packageCount = order.packageCount;
        this.rsStatusId = order.rsStatusId ;
        this.rsStatus = order.rsStatus ;
        this.is_return_apply = order.is_return_apply;
        this.return_h5url = order.return_h5url;
    }
}
