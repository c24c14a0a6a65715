/*
 * Serializable holder for one cp_seq and cp_name pair, filled by the setters or the two-argument
 * constructor; the no-argument constructor leaves both null, and getSerialversionuid returns the
 * fixed value 1.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.io.Serializable;

public class Cate implements Serializable{

	/**
	 * 分类信息类
	 */
	private static final long serialVersionUID = 1L;
	
	private String cp_seq;

	private String cp_name;

	public Cate() {
		super();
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

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public Cate(String cp_seq, String cp_name) {
		super();
		this.cp_seq = cp_seq;
		this.cp_name = cp_name;
	}
}
