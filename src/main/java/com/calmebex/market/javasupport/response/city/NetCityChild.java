/*
 * One region entry, linked to its parent through parentCode; its strings start empty.
 */
package com.calmebex.market.javasupport.response.city;

public class NetCityChild {
	
	public String name="";
	public String code="";
	public String parentCode="";
	
}
