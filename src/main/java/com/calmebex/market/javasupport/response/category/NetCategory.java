/*
 * Category response body, typed to itself through ApiResponse; CategoryTree holds the root nodes
 * and starts null.
 */
package com.calmebex.market.javasupport.response.category;

import com.calmebex.market.base.ApiResponse;

import java.util.ArrayList;

public class NetCategory extends ApiResponse<NetCategory> {
	
	public String versionNo;
	public String iconUrlBase;
	public ArrayList<NetCategoryInfo> CategoryTree;

}
