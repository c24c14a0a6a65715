/*
 * Carries one promotion's fields as a Serializable mutable bean: identifiers, name, date strings,
 * range, discount text, reach and type codes, a link, logo values and a selection flag. Getters
 * return fields as stored and setters overwrite them; dates and discount stay strings, so parsing
 * and comparison are left to callers.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.io.Serializable;

/**
 * @Title CampData
 * @Description(Java Bean For Json Parse)
 */
public class CampData implements Serializable{

	/**
	 * With the UID fixed, streams written before a field change still deserialize, and fields
	 * missing from the stream take Java defaults.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * These constants are not read anywhere in this class. CAMP_TYPE_DECREASE and CAMP_NOT_REACH
	 * equal 0, the default of an unset int, so an unfilled camp_type reads as CAMP_TYPE_DECREASE
	 * and an unfilled reach reads as CAMP_NOT_REACH.
	 */
	public static final int CAMP_TYPE_DECREASE = 0;
	public static final int CAMP_TYPE_GIVING = 2;
	public static final int CAMP_NOT_REACH = 0 ;
	public static final int CAMP_REACH = 1;
	String camp_seq;
	String camp_name;
	String start_dt;
	String end_dt;
	String camp_range;
	String discount;
	int reach;
	int camp_type;
	String camp_url;
	private String logo;
	private String logo_color;
	/**
	 * An int rather than a boolean; it starts at 0 and any value can be stored.
	 */
	private int selected;


	public String getCamp_name() {
		return camp_name;
	}

	public void setCamp_name(String camp_name) {
		this.camp_name = camp_name;
	}

	public String getCamp_seq() {
		return camp_seq;
	}

	public void setCamp_seq(String camp_seq) {
		this.camp_seq = camp_seq;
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

	public String getCamp_range() {
		return camp_range;
	}

	public void setCamp_range(String camp_range) {
		this.camp_range = camp_range;
	}

	public int getReach() {
		return reach;
	}

	public void setReach(int reach) {
		this.reach = reach;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	public int getCamp_type() {
	    return camp_type;
	}

	public void setCamp_type(int camp_type) {
	    this.camp_type = camp_type;
	}

	public String getCamp_url() {
	    return camp_url;
	}

	public void setCamp_url(String camp_url) {
	    this.camp_url = camp_url;
	}

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLogo_color() {
        return logo_color;
    }

    public void setLogo_color(String logo_color) {
        this.logo_color = logo_color;
    }
}
