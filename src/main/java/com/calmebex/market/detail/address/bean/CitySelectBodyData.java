/*
 * Holds a list of CityInfo entries and an integer hasNext value; hasNext defaults to 0 and the
 * list to an empty list, so getAddress on a fresh instance returns a list, not null.
 */
package com.calmebex.market.detail.address.bean;

import java.util.ArrayList;

public class CitySelectBodyData{
	private int hasNext = 0; 
	private ArrayList<CityInfo> address = new ArrayList<CityInfo>();
	
	
	public int getHasNext() {
		return hasNext;
	}
	public void setHasNext(int hasNext) {
		this.hasNext = hasNext;
	}
	public ArrayList<CityInfo> getAddress() {
		return address;
	}
	public void setAddress(ArrayList<CityInfo> address) {
		this.address = address;
	}
}
