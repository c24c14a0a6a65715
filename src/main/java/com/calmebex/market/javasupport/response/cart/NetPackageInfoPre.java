package com.calmebex.market.javasupport.response.cart;

/**
 * Package-level summary for one cart group. String fields default to "" so display code never sees
 * null unless the response sends null.
 */
public class NetPackageInfoPre {

	public String freight_name="";//配送方式：免运费、快递、物流、平邮等
	public String merchant_url="";//商家网站地址
	
	public int is_overseas;//是否为海淘商品组 0:非海淘, 1:海淘
	public int overseas_mode;//海淘商品的类型:1.直邮 2.保税仓 3.转运
	public String overseas_customs="";//海淘商品的清关方式:1.直邮网站清关 2.保税仓清关
	public String overseas_provider="";//海淘的商品提供方名称
	/**
	 * 海淘专用，这里是metadata，在checkout结算下单时传回给后台即可 
	 */
	public String merchant_id="";
	
	/**
	 * Amounts arrive as preformatted strings, so they are shown as sent, not summed on the client.
	 */
	public String package_price_show="";//该配送组下的总购物价格（含税费）
	public String package_taxfee="";//该商品组的税费
	public String package_no_fee="";//该商品组的不含税的价格
	
	public String package_goods_total="";//该商品组的商品总额
	public String package_total_prices="";//该商品组的配送费
	
	public String package_goods_count="";//该商品组的商品数量
	
	/**
	 * Defaults to 0, which reads as a non-mall group.
	 */
	public int is_mall;// 是否商城订单0-非商城访单，1-商城订单  如果是商城订单组，则不显示品牌馆头
	
	/**
	 * Defaults to 0, which reads as invalid, so a missing value marks the group as not
	 * checkoutable.
	 */
	public int is_show;// 标记该组该当前是可以结算或者是失效（由已下架已售款引起的失效），
	      //  加入购物车时判断是否is_show以组为标准：
						//1--可结算
						//0--失效
	public int able_buy; //购买状态标志
	 public String able_buy_reason=""; // 开购买的原因
	
	
}
