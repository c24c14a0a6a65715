/*
 * Node of the color → size tree that MerchandiseItem builds. Nesting uses the same type, so a
 * group, a color or a size are all MerchandiseSpecVO, and a leaf has an empty child list. Most
 * string setters turn null into an empty string, which keeps the equals comparisons in
 * MerchandiseItem from receiving null. Children are parcelled through writeSerializable, so nested
 * nodes travel by Java serialization rather than their own Parcelable code.
 */
package com.calmebex.market.detail.bean.detail;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class MerchandiseSpecVO implements Parcelable, Serializable {

	private String 		sm_seq = "";
	private String 		itno = "";
	private String 		name = "";
	private String 		price = "0";
	private String 		referencePrice = "0";
	private String 		labelName = "";
	private String		labeldesc = "";
	private String 		picURL = "";
	private int 		kind = 0;
	private int 		it_saleqty = 0;
	private boolean 	selected = false;
	/**
	 * Never reassigned outside the parcel constructor. setMerchandiseSpecList copies entries into
	 * this list rather than replacing it.
	 */
	private ArrayList<MerchandiseSpecVO> 	merchandiseSpecList = new ArrayList<MerchandiseSpecVO>();
	
	public MerchandiseSpecVO() {
	}
	
	/**
	 * The read order mirrors writeToParcel exactly. selected is carried as a single byte, where
	 * nonzero means true.
	 */
	private MerchandiseSpecVO(Parcel in) {
		sm_seq = in.readString();
		itno = in.readString();
		kind = in.readInt();
		name = in.readString();
		price = in.readString();
		referencePrice = in.readString();
		labelName = in.readString();
		labeldesc = in.readString();
		picURL = in.readString();
		it_saleqty = in.readInt();
		selected = in.readByte() != 0;
		merchandiseSpecList = (ArrayList<MerchandiseSpecVO>) in.readSerializable();
	}

	public static final Creator<MerchandiseSpecVO> CREATOR = new Creator<MerchandiseSpecVO>() {
		@Override
		public MerchandiseSpecVO createFromParcel(Parcel in) {
			return new MerchandiseSpecVO(in);
		}

		@Override
		public MerchandiseSpecVO[] newArray(int size) {
			return new MerchandiseSpecVO[size];
		}
	};

	/**
	 * Returns the label only for a selected node that has children, which is the color level in
	 * the tree.
	 */
	public String getSelectedColor() {
		if (!isSelected() || merchandiseSpecList.size() <= 0) {
			return "";
		}
		return getLabelName();
	}
	
	/**
	 * Returns the label only for a selected leaf, which is the size level in the tree.
	 */
	public String getSelectedSize() {
		if (!isSelected() || merchandiseSpecList.size() != 0) {
			return "";
		}
		return getLabelName();
	}
	
	public String getSm_seq() {
		return sm_seq;
	}
	public void setSm_seq(String value) {
		this.sm_seq = value == null ? "" : value;
	}
	public String getName() {
		return name;
	}
	public void setName(String value) {
		this.name = value == null ? "" : value;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String value) {
		this.price = value == null ? "" : value;
	}
	public String getReferencePrice() {
		return referencePrice;
	}
	public void setReferencePrice(String value) {
		this.referencePrice = value == null ? "" : value;
	}
	public String getLabelName() {
		return labelName;
	}
	public void setLabelName(String value) {
		this.labelName = value == null ? "" : value;
	}
	public String getPicURL() {
		return picURL;
	}
	public void setPicURL(String value) {
		this.picURL = value == null ? "" : value;
	}
	
	public String getLabeldesc() {
		return labeldesc;
	}
	public void setLabeldesc(String value) {
		this.labeldesc = value == null ? "" : value;
	}

	public ArrayList<MerchandiseSpecVO> getMerchandiseSpecList() {
		return merchandiseSpecList;
	}
	/**
	 * Copies the given entries, so later changes to the caller's list do not affect this node. The
	 * argument must be non-null.
	 */
	public void setMerchandiseSpecList(ArrayList<MerchandiseSpecVO> specList) {
		this.merchandiseSpecList.clear();
		this.merchandiseSpecList.addAll(specList);
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getItno() {
		return itno;
	}

	/**
	 * Unlike the string setters above, null is stored as given here.
	 */
	public void setItno(String itno) {
		this.itno = itno;
	}

	public int getKind() {
		return kind;
	}

	public int getIt_saleqty() {
		return it_saleqty;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public void setIt_saleqty(int it_saleqty) {
		this.it_saleqty = it_saleqty;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(sm_seq);
		dest.writeString(itno);
		dest.writeInt(kind);
		dest.writeString(name);
		dest.writeString(price);
		dest.writeString(referencePrice);
		dest.writeString(labelName);
		dest.writeString(labeldesc);
		dest.writeString(picURL);
		dest.writeInt(it_saleqty);
		dest.writeByte((byte) (selected ? 1 : 0));
		dest.writeSerializable(merchandiseSpecList);
	}
}
