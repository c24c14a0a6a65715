/*
 * Serializable attribute holder with ids and names, min and max as strings, a list of price
 * strings, a list of FilterNode values and subform, which starts at 1. at_price starts as an empty
 * list, while child, min, max and the names start null.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FilterArray implements Serializable {

	/**
	 * 筛选属性的实体
	 */
	private static final long serialVersionUID = 1L;

	private String at_seq;// id

	private String at_name;// 名称

	private String name;
	
	private String key;
	
	private String min;
	
	private String max;
	
	private ArrayList<String> at_price = new ArrayList<String>();

	private ArrayList<FilterNode> child;
	
	private int subform = 1;
	
	public ArrayList<FilterNode> getChild() {
		return child;
	}

	public void setChild(ArrayList<FilterNode> child) {
		this.child = child;
	}

	public String getAt_seq() {
		return at_seq;
	}

	public void setAt_seq(String at_seq) {
		this.at_seq = at_seq;
	}

	public String getAt_name() {
		return at_name;
	}

	public void setAt_name(String at_name) {
		this.at_name = at_name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}


	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getMin() {
		return min;
	}

	public void setMin(String min) {
		this.min = min;
	}

	public String getMax() {
		return max;
	}

	public void setMax(String max) {
		this.max = max;
	}

	public int getSubform() {
		return subform;
	}

	public void setSubform(int subform) {
		this.subform = subform;
	}

	public ArrayList<String> getAt_price() {
		return at_price;
	}

	/**
	 * Replaces the list reference, unlike Price.setAt_price, which copies into its own list;
	 * passing null leaves at_price null.
	 */
	public void setAt_price(ArrayList<String> at_price) {
		this.at_price = at_price;
	}
	
}
