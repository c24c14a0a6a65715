/*
 * Pairs a price string with a discount string for one tier of CampMain's camp_promote list; both
 * start as "" and change only through their setters.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.io.Serializable;

/**
 * @Title CampPromote
 * @Description(Java Bean For Json Parse)
 */
public class CampPromote implements Serializable{

	private static final long serialVersionUID = 1L;
	private String camp_price = "";
	private String camp_discount = "";

	public String getCamp_price() {
		return camp_price;
	}

	public void setCamp_price(String camp_price) {
		this.camp_price = camp_price;
	}

	public String getCamp_discount() {
		return camp_discount;
	}

	public void setCamp_discount(String camp_discount) {
		this.camp_discount = camp_discount;
	}

}
