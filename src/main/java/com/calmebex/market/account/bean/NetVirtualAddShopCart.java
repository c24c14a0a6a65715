/*
 * Add-to-cart response with a sensitivity flag and item total, both ints defaulting to 0.
 */
package com.calmebex.market.account.bean;

import com.calmebex.market.base.ApiResponse;

public class NetVirtualAddShopCart extends ApiResponse<NetVirtualAddShopCart> {
	/** 添加购物车成功后设置 1表示商品敏感 0表示商品不敏感 */
	public int is_sensitive;
	public int total_items;

}
