package com.calmebex.market.javasupport.response.order;

import java.util.ArrayList;

/**
 * Each breakdown entry is null when absent.
 */
public class NetPayList{
	public ArrayList<NetPayDetail>priceInfo;
	/**
	 * 商品总额
	 */
	public NetPayDetail orderAmount;
	
	/**
	 * 运费
	 */
	public NetPayDetail shipFee;
	
	
	/**
	 * 活动抵减金额
	 */
	public ArrayList<NetPayDetail> actDiscount;

	/**
	 * 卡券抵扣
	 */
	public NetPayDetail cardUsed;
	
	/**
	 * 优惠券金额
	 */
	public NetPayDetail discount;
	
	
	/**
	 * 飞牛卡
	 */
	public NetPayDetail couponUsed;

	
	public NetPayDetail scoreUsed;//积分使用
	
	
	public NetPayDetail ticketUse;//优惠券金额使用
	
	
	public NetPayDetail pcashUse;//飞牛卡使用
	
	

	/**
	 * 商城抵减金额
	 */
	public NetPayDetail discountMall;
	
	/**
	 * 商城码力券 此参数只有商城的 &storeid =0 下才有
	 */
	public  NetPayDetail couponMall;
	
	
	/**
	 * واجب الدفع
	 */
	public NetPayDetail needPay;
	
	/**
	 * 税费
	 */
	public NetPayDetail shippingtax;
	/**
	 * Null when absent.
	 */
	public ArrayList<NetCampData> total_camp;

	
}
