/*
 * Wraps a list of PointDetail entries; the list starts as null and the setter keeps the given
 * reference rather than copying it.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.util.ArrayList;

public class VoucherList {
	private ArrayList<PointDetail> voucherList;

	public ArrayList<PointDetail> getVoucherList() {
		return voucherList;
	}

	public void setVoucherList(ArrayList<PointDetail> voucherList) {
		this.voucherList = voucherList;
	}

	

}
