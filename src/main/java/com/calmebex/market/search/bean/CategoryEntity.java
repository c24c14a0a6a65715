/*
 * Serializable holder of a category name and sequence string, with plain accessors.
 */
package com.calmebex.market.search.bean;

import java.io.Serializable;

public class CategoryEntity implements Serializable {

	/**
	 * Fixed at 1, so streams written by this class stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String cp_name;

	private String cp_seq;

	public String getCp_name() {
		return cp_name;
	}

	public void setCp_name(String cp_name) {
		this.cp_name = cp_name;
	}

	public String getCp_seq() {
		return cp_seq;
	}

	public void setCp_seq(String cp_seq) {
		this.cp_seq = cp_seq;
	}

}
