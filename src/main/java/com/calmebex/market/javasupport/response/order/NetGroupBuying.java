/*
 * Reservation purchase data for a product: a flag, the time left as a long, and the allowed count.
 */
package com.calmebex.market.javasupport.response.order;

public class NetGroupBuying {
	public int isGroupBuy;//是否为预约购买商品
	public long leftTime;//距离活动结束的时间
	public int countNum;//支持预约购买的件数
}
