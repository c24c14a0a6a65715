/*
 * One entry of the cart pop-up list; its text fields start empty and its flags start at zero.
 */
package com.calmebex.market.javasupport.response.cart;

public class NetPopListItem {

	public String theme="";
	public String desc="";
	public String count="";
	
	public int skip_type; // 点击后跳转类型
	public int able_check; // 可选中状态 0-不可勾选  1-可勾选
}
