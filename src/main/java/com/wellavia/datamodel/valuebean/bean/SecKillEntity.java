/*
 * Holds a list of ActivityData, a list of Merchandise, a picture base string, a page count and a
 * countdown number, each behind plain accessors.
 */
package com.wellavia.datamodel.valuebean.bean;

import com.calmebex.market.common.bean.newbean.ActivityData;

import java.util.List;

public class SecKillEntity {
	/**
	 * Both lists start as null and the setters store the given list without copying.
	 */
	private List<ActivityData> activities;
	private List<Merchandise> actItems;
	private String picUrlBase;
	private int totalPageCount;
	/**
	 * Plain int with no unit or range check here; it defaults to 0 until set.
	 */
	private int countdown;

	public List<ActivityData> getActivities() {
		return activities;
	}

	public void setActivities(List<ActivityData> activities) {
		this.activities = activities;
	}

	public List<Merchandise> getActItems() {
		return actItems;
	}

	public void setActItems(List<Merchandise> actItems) {
		this.actItems = actItems;
	}

	public String getPicUrlBase() {
		return picUrlBase;
	}

	public void setPicUrlBase(String picUrlBase) {
		this.picUrlBase = picUrlBase;
	}

	public int getTotalPageCount() {
		return totalPageCount;
	}

	public void setTotalPageCount(int totalPageCount) {
		this.totalPageCount = totalPageCount;
	}

	public int getCountdown() {
		return countdown;
	}

	public void setCountdown(int countdown) {
		this.countdown = countdown;
	}

}
