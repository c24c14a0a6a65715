/*
 * Shop details attached to a product; all three fields start null.
 */
package com.calmebex.market.javasupport.response.main;

public class NetShopInfo {
	public String name;
	public String id;
	public String pic;
}
