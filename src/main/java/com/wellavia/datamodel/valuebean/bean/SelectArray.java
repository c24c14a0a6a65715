/*
 * Serializable pair of two strings, av_seq and av_name, filled by the two-argument constructor or
 * by setters.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.io.Serializable;

/**
 *
 * @描述 选择商品属性
 */
public class SelectArray implements Serializable {

	private static final long serialVersionUID = 1L;

	public SelectArray(String av_seq, String av_name) {
		this.av_seq = av_seq;
		this.av_name = av_name;
	}

	/**
	 * Leaves both fields null; callers using this form must set them afterwards.
	 */
	public SelectArray() {
	}

	private String av_seq;
	private String av_name;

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
}
