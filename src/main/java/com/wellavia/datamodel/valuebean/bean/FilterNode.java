/*
 * Serializable filter value made of an id, a name and a highlight string, plus a cp_seq and
 * cp_name pair.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 *  	筛选条件的实体
 */
public class FilterNode implements Serializable {
	
	/**
	 * 筛选条件的返回实体
	 */
	private static final long serialVersionUID = 1L;

	private String av_seq; // id

	private String av_name; // 名称

	private String is_high_light;// 高亮

	private String cp_seq;

	private String cp_name;
	
	public FilterNode() {
		super();
	}

	public FilterNode(String av_seq, String av_name) {
		super();
		this.av_seq = av_seq;
		this.av_name = av_name;
	}

	public String getAv_seq() {
		return av_seq;
	}

	public void setAv_seq(String av_seq) {
		this.av_seq = av_seq;
	}

	public String getAv_name() {
		return av_name;
	}

	public void setAv_name(String av_name) {
		this.av_name = av_name;
	}

	public String getIs_high_light() {
		return is_high_light;
	}

	public void setIs_high_light(String is_high_light) {
		this.is_high_light = is_high_light;
	}

	public String getCp_seq() {
		return cp_seq;
	}

	public void setCp_seq(String cp_seq) {
		this.cp_seq = cp_seq;
	}

	public String getCp_name() {
		return cp_name;
	}

	public void setCp_name(String cp_name) {
		this.cp_name = cp_name;
	}
	
	/**
	 * Returns a fresh HashMap typed as Object with the keys av_name, av_seq and is_high_light;
	 * cp_seq and cp_name are left out, and null fields are stored as null values.
	 */
	public Object getMap() {
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("av_name", av_name);
		map.put("av_seq", av_seq);
		map.put("is_high_light", is_high_light);
		
		return map;
	}
	
}
