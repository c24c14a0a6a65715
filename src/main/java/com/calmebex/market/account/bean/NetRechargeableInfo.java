/*
 * Rechargeable balance response: string fields default to empty, so they are non-null until
 * overwritten, while areaType and list start null. Each Item describes one recharge product by
 * sku, name and two prices kept as strings.
 */
package com.calmebex.market.account.bean;

import com.calmebex.market.base.ApiResponse;

import java.util.List;

/** 可充值余额记录 */
public class NetRechargeableInfo extends ApiResponse<NetRechargeableInfo>{

	/** 无可充值服务的运营商提示文本 */
	public String noServiceTips = "";
	
	/** 提示余额转账时间 */
	public String tips = "";
	/** 手机号 */
	public String moblie = "";
	/** 运营商信息 */
	public String moblieArea = "";
	
	/** 余额转账帮助文档url地址 */
	public String helpUrl = "";
	/** 默认选中的充值商品 */
	public String defaultSelected = "";

	public List<String> areaType;

	public List<Item> list;

	public static class Item {
		/** 商品id */
		public String skuId = "";
		/** 名称 */
		public String goodsName = "";
		/** 商城价 */
		public String mallPrice = "";
		/** 面值  */
		public String facePrice = "";
	}
}
