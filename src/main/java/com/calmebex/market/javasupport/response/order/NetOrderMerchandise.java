/*
 * One ordered item, with its price as a string, the ordered and returned quantities, and its
 * activity.
 */
package com.calmebex.market.javasupport.response.order;

public class NetOrderMerchandise {
	public String sm_seq="";
	public String name="";
	public String price="";
	public int quantity;
	public int returnQuantity;
	public String activityName="";
	public String activityUrl="";
	public String activityDiscount="";
}
