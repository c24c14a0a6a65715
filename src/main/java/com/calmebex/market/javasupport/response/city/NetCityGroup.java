/*
 * Groups region entries under an area name; the list starts empty, not null.
 */
package com.calmebex.market.javasupport.response.city;

import java.util.ArrayList;

public class NetCityGroup {
	public String area = "";
	public ArrayList<NetCityChild> province = new ArrayList<>();
}
