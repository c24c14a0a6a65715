/*
 * Serializable holder for a promotion listing: an image base URL, a total count, a list of
 * CampMain entries and a list of Merchandise.
 */
package com.calmebex.market.common.bean.newbean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 活动实体集合
 *
 */
public class PromotionalEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * picUrlBase starts as an empty string rather than null, and total starts at 0.
	 */
	private String picUrlBase = "";
	private int total = 0;
	private ArrayList<CampMain>  camp_main;

	public String getPicUrlBase() {
		return picUrlBase;
	}

	public void setPicUrlBase(String picUrlBase) {
		this.picUrlBase = picUrlBase;
	}
	public ArrayList<CampMain> getCamp_main() {
		return camp_main;
	}

	public void setCamp_main(ArrayList<CampMain> camp_main) {
		this.camp_main = camp_main;
	}
	public ArrayList<Merchandise> getMerchandiseList() {
		return MerchandiseList;
	}

	public void setMerchandiseList(ArrayList<Merchandise> merchandiseList) {
		MerchandiseList = merchandiseList;
	}
	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	/**
	 * Declared after its accessors and starts null. Its capitalised name means the setter assigns
	 * it without this-qualification.
	 */
	private ArrayList<Merchandise> MerchandiseList;

}
