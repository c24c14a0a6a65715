/*
 * Records one points history line: a description, ins_dt and point value, plus point_sign and
 * point_count, all held as strings.
 */
package com.wellavia.datamodel.valuebean.bean;

public class PointHistory {

	private String desc;
	private String ins_dt;
	private String point;
	private String point_sign;
	private String point_count;

	public PointHistory() {
		super();
	}

	/**
	 * Sets desc, ins_dt and point only. point_sign and point_count stay null until their setters
	 * are called, so code reading them must handle null.
	 */
	public PointHistory(String desc, String ins_dt, String point) {
		super();
		this.desc = desc;
		this.ins_dt = ins_dt;
		this.point = point;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getIns_dt() {
		return ins_dt;
	}

	public void setIns_dt(String ins_dt) {
		this.ins_dt = ins_dt;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getPoint_sign() {
		return point_sign;
	}

	public void setPoint_sign(String point_sign) {
		this.point_sign = point_sign;
	}

	public String getPoint_count() {
		return point_count;
	}

	public void setPoint_count(String point_count) {
		this.point_count = point_count;
	}

}
