/*
 * Serializable pairing of one package's summary, a PackageInfoPre, with the list of cart items in
 * that package. Both fields start as null and are stored by reference.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.io.Serializable;
import java.util.List;

public class PackageListItem implements Serializable {

	private PackageInfoPre package_info;
	
	/**
	 * Unlike PackageInfo's packageItems, this list has no null guard, so getShopcartList returns
	 * null until it is set.
	 */
	private List<ShopcartItem> shopcartList;

	public List<ShopcartItem> getShopcartList() {
		return shopcartList;
	}

	public void setShopcartList(List<ShopcartItem> shopcartList) {
		this.shopcartList = shopcartList;
	}

	public PackageInfoPre getPackage_info() {
		return package_info;
	}

	public void setPackage_info(PackageInfoPre package_info) {
		this.package_info = package_info;
	}
}
