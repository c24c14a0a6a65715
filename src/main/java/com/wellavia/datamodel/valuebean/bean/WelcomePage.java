/*
 * Holds an activity ID, a base string for picture links and a list of page item strings for a
 * welcome screen.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.util.ArrayList;

public class WelcomePage {

	/** activity id*/
	private int actID;

	/** pageItem */
	private ArrayList<String> pageItem;

	/**pic Url*/
	private String picUrlBase;
	
	

	public String getPicUrlBase() {
		return picUrlBase;
	}

	public void setPicUrlBase(String picUrlBase) {
		this.picUrlBase = picUrlBase;
	}

	public int getActID() {
		return actID;
	}

	public void setActID(int actID) {
		this.actID = actID;
	}

	/**
	 * Returns null until setPageItem runs; the setter keeps the caller's list reference, so later
	 * edits to it are visible here.
	 */
	public ArrayList<String> getPageItem() {
		return pageItem;
	}

	public void setPageItem(ArrayList<String> pageItem) {
		this.pageItem = pageItem;
	}

}
