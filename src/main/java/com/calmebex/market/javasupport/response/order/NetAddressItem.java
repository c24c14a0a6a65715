/*
 * One delivery address as strings that start empty, including identity card fields, plus a flag
 * for whether a delivery time can be set.
 */
package com.calmebex.market.javasupport.response.order;

public  class NetAddressItem{
	public int support_set_time;
	public String addrId="";
	public String name="";
	public String province="";
	public String city="";
	public String zip="";
	public String area="";
	public String town="";
	public String addr="";
	public String tel="";
	public String cellPhone="";
	public String cityCode="";
	
	public String identityCardNo="";
	public String identityCardName="";
	 
	 
	 
 }
