/*
 * Describes one promotion with string fields for its id, type, name, mode, date range, a coupon
 * figure and an HTML body, plus a list of CampPromote tiers. Every string field starts as an empty
 * string, so an unfilled instance returns "" rather than null; setters store whatever they get,
 * including null.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Title CampMain
 * @Description(Java Bean For Json Parse)
 */
public class CampMain implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * 活动id
	 */
	private String camp_seq = "";
	/**
	 * 活动类型
	 */
	private String camp_type = "";;
	/**
	 * 活动名称
	 */
	private String camp_name = "";
	/**
	 * Unlike the string fields this list has no initializer and stays null until setCamp_promote,
	 * so callers must check before iterating.
	 */
	private ArrayList<CampPromote> camp_promote;
	/**
	 * 活动方式
	 */
	private String camp_mode = "";
	/**
	 * 开始时间
	 */
	private String start_dt = "";
	/**
	 * 结束时间
	 */
	private String end_dt = "";
	/**
	 * 优惠券已领取数量
	 */
	private String camp_coupon_dt = "";
	/**
	 * 活动html
	 */
	private String html_descr = "";

	public String getCamp_seq() {
		return camp_seq;
	}

	public void setCamp_seq(String camp_seq) {
		this.camp_seq = camp_seq;
	}

	public String getCamp_type() {
		return camp_type;
	}

	/**
	 * camp_type is a String here while CampData keeps an int, so CampData's type constants cannot
	 * be compared to it without converting.
	 */
	public void setCamp_type(String camp_type) {
		this.camp_type = camp_type;
	}

	public String getCamp_name() {
		return camp_name;
	}

	public void setCamp_name(String camp_name) {
		this.camp_name = camp_name;
	}

	public ArrayList<CampPromote> getCamp_promote() {
		return camp_promote;
	}

	public void setCamp_promote(ArrayList<CampPromote> camp_promote) {
		this.camp_promote = camp_promote;
	}

	public String getCamp_mode() {
		return camp_mode;
	}

	public void setCamp_mode(String camp_mode) {
		this.camp_mode = camp_mode;
	}

	public String getStart_dt() {
		return start_dt;
	}

	public void setStart_dt(String start_dt) {
		this.start_dt = start_dt;
	}

	public String getEnd_dt() {
		return end_dt;
	}

	public void setEnd_dt(String end_dt) {
		this.end_dt = end_dt;
	}

	public String getCamp_coupon_dt() {
		return camp_coupon_dt;
	}

	public void setCamp_coupon_dt(String camp_coupon_dt) {
		this.camp_coupon_dt = camp_coupon_dt;
	}

	public String getHtml_descr() {
		return html_descr;
	}

	public void setHtml_descr(String html_descr) {
		this.html_descr = html_descr;
	}

}
