/*
 * Pairs a PointList with a cartUsed string. The fields are package-private, so same-package code
 * can set them without the setters.
 */
package com.wellavia.datamodel.valuebean.bean;

public class PointListResponse {

	PointList pointList;
	String cartUsed;
	public PointList getPointList() {
		return pointList;
	}
	public void setPointList(PointList pointList) {
		this.pointList = pointList;
	}
	public String getCartUsed() {
		return cartUsed;
	}
	public void setCartUsed(String cartUsed) {
		this.cartUsed = cartUsed;
	}
	
}
