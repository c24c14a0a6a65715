/*
 * Pairs a CityInfo with a selection flag that starts false, so each list entry carries its own
 * checked state next to the city data.
 */
package com.calmebex.market.detail.address.bean;

public class LocalCityInfo {
	private CityInfo cityInfo;
	//是否选中状态
	private boolean isSelected = false;
	
	public CityInfo getCityInfo() {
		return cityInfo;
	}
	public void setCityInfo(CityInfo cityInfo) {
		this.cityInfo = cityInfo;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
