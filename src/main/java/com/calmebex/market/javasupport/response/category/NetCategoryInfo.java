/*
 * A node of the category tree, which nests further nodes of the same type in child.
 */
package com.calmebex.market.javasupport.response.category;

import java.util.ArrayList;

public class NetCategoryInfo {

	public String si_seq;
	public String si_name;
	public String app_name;
	public String icon;
	public int app_is_summary;
	public int si_type;
	public int is_leaf;
	public boolean selected;
	public ArrayList<NetCategoryInfo> child;
	
	
	public NetCategoryInfo(){
		
	}
	/**
	 * Copies each argument into its field and sets selected to false. child is stored as passed,
	 * so passing null leaves the node with no child list.
	 */
	public NetCategoryInfo(String si_seq, String si_name, String app_name,
			String icon, int app_is_summary, int si_type, int is_leaf,
			ArrayList<NetCategoryInfo> child) {
		super();
		this.si_seq = si_seq;
		this.si_name = si_name;
		this.app_name = app_name;
		this.icon = icon;
		this.app_is_summary = app_is_summary;
		this.si_type = si_type;
		this.is_leaf = is_leaf;
		this.child = child;
		this.selected = false;
	}



}
