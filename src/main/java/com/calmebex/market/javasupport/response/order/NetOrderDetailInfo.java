/*
 * Order detail body: order header fields, payment and invoice flags, a price breakdown, the
 * payment method, delivery groups, the consignee address and item lists.
 */
package com.calmebex.market.javasupport.response.order;

import java.util.ArrayList;
import java.util.List;

public class NetOrderDetailInfo {

	public int is_invoice_detail; // 是否显示发票信息   0-不显示  1-显示

	public int invoice_status;//0-不显示  1-开票成功 2-开票失败 
    public String invoice_msg;//提示文字
    public String  invoice_type;//提示文字
	
	public String orderId;
	public String orderTime;
	public int totalCount;
	public int score;
	public int is_ask;
	public int isCancel;
	public int is_pay;
	public int can_pay;
	public String pay_end_dt;
	public String pay_end_dt_msg;	
	public NetPayList payList;
	
	public int isMoreShip;// 是否有多个配送单  0-只有一个配送单  1-有多个配送单
	
	public NetPayment payment;
	
	public List<NetDsList> dsList;
	
	public NetAddressItem consignee;
	
	public int pay_code;

	

	/**
	 * shipList, merchandiseList and mList start null, and dsList has no initializer, so each needs
	 * a null check before use.
	 */
	public ArrayList<NetShipDetail> shipList=null;
	
	public ArrayList<NetOrderMerchandise> merchandiseList=null;
	
	public ArrayList<NetShopcartItem>mList=null;
}
