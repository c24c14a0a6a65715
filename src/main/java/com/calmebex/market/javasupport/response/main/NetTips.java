/*
 * Delivery tip for a product; code starts at -1, so an unset value can be told apart from 0.
 */
package com.calmebex.market.javasupport.response.main;

public class NetTips {
	public int code=-1;//0:门店配送
	public String name;
}
