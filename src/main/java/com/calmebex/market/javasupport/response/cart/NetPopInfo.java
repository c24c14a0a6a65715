/*
 * Pop-up content for the cart: one text and the items it lists.
 */
package com.calmebex.market.javasupport.response.cart;

import java.util.List;

public class NetPopInfo {

	public String pop_desc; // Pop层上面要显示的文字
	public List<NetPopListItem> pop_list; // 展示给用户需要取消购买的商品信息

}
