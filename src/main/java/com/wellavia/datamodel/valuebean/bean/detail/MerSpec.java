/*
 * One selectable option value with name, description, stock count and three display flags; it
 * starts hidden, selectable and unselected.
 */
package com.wellavia.datamodel.valuebean.bean.detail;

public class MerSpec {

	private String name = "";
	private String desc = "";
	private int saleqty = 0; // 0: 售罄。 >0:有货
	private boolean isVisible = false;
	private boolean isSelectable = true;
	private boolean isSelected = false;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		// Null becomes empty text here and in setDesc, so getName and getDesc never return null.
		this.name = (name == null ? "" : name);
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = (desc == null ? "" : desc);
	}

	public int getSaleqty() {
		return saleqty;
	}

	public void setSaleqty(int saleqty) {
		// Clamps negatives to 0: setSaleqty(-3) stores 0 and setSaleqty(5) stores 5, so the field
		// is never below zero.
		this.saleqty = (saleqty <= 0) ? 0 : saleqty;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	public boolean isSelectable() {
		return isSelectable;
	}

	public void setSelectable(boolean isSelectable) {
		this.isSelectable = isSelectable;
	}

	public boolean isSelected() {
		return isSelected;
	}

	/**
	 * MerSpecWrapper.select calls this to move the selected flag from one option to another.
	 */
	public void select(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
