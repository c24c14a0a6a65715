/*
 * Holds a paged points result: remain and inactive totals as strings, totalPageCount, two
 * PointDetail lists (one for detail records, one for vouchers) and an isNewVoucher int. The lists
 * are kept by reference and are null when never set.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.util.ArrayList;

public class PointEntity {

	private String remain;
	private String inactive;
	/**
	 * Defaults to 0 when never set, which reads the same as a result with no pages.
	 */
	private int totalPageCount;

	private ArrayList<PointDetail> detailList;

	private ArrayList<PointDetail> voucherList;
	
	private int isNewVoucher;

	public String getRemain() {
		return remain;
	}

	public void setRemain(String remain) {
		this.remain = remain;
	}

	public String getInactive() {
		return inactive;
	}

	public void setInactive(String inactive) {
		this.inactive = inactive;
	}

	public int getTotalPageCount() {
		return totalPageCount;
	}

	public void setTotalPageCount(int totalPageCount) {
		this.totalPageCount = totalPageCount;
	}

	public ArrayList<PointDetail> getDetailList() {
		return detailList;
	}

	public void setDetailList(ArrayList<PointDetail> detailList) {
		this.detailList = detailList;
	}

	public ArrayList<PointDetail> getVoucherList() {
		return voucherList;
	}

	public void setVoucherList(ArrayList<PointDetail> voucherList) {
		this.voucherList = voucherList;
	}

	public int getIsNewVoucher() {
		return isNewVoucher;
	}

	public void setIsNewVoucher(int isNewVoucher) {
		this.isNewVoucher = isNewVoucher;
	}
}
