/*
 * One price row; price starts as the string "0" rather than empty.
 */
package com.calmebex.market.javasupport.response.order;

/**
 * 商品金额、活动抵扣、消费卡抵扣、优惠券金额、飞牛卡、运费、码力券抵扣,码力券抵扣
 */
public class NetPayDetail{
	
	public String name="";
	public String price="0";
	public int plus; // 1-表示运费，
				 // 2-表示其他活动类型中金额为正数的情况 ，如果这种状况为正就要显示‘+’ 另外也能区分出来是否是活动
	
	
	
	
	
}
