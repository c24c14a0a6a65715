/*
 * Region response body holding the grouped regions plus one located region.
 */
package com.calmebex.market.javasupport.response.city;

import com.calmebex.market.base.ApiResponse;

import java.util.ArrayList;

public class NetCityInfo extends ApiResponse<NetCityInfo> {
	public ArrayList<NetCityGroup> address=new ArrayList<>();
	public Location location=new Location();
	/**
	 * An inner, non-static class, so each Location instance is bound to an enclosing NetCityInfo.
	 */
	public class Location{		
		
		public String name="";
		public String code="";
		public String parentCode="";
		public String error_message="";
		
	}
}
