/*
 * Plain Parcelable record for one raw spec entry as MerchandiseItem receives it: ids, name, prices
 * as strings, color, size, picture, kind, stock count and quantity type. exchangeMerchandiseSpec
 * groups these records by color and labels them by size. quantityType is not copied into
 * MerchandiseSpecVO there. The parcel constructor and writeToParcel must keep the same field order
 * for an entry to round-trip.
 */
package com.calmebex.market.detail.bean.detail;

import android.os.Parcel;
import android.os.Parcelable;

public class MerchandiseSpec implements Parcelable{

	/**
	 * Key that MerchandiseItem matches against the detail's sm_seqSpec after conversion.
	 */
	private String sm_seq = "";
	private String it_name = "";
	private String it_mprice = "0";// 参考价
	private String sm_price = "0"; // 售价
	/**
	 * Used as the grouping key in exchangeMerchandiseSpec. Entries with equal color strings end up
	 * in one group.
	 */
	private String color = "";
	/**
	 * Becomes the label of the size-level node built from this entry.
	 */
	private String it_size = "";
	private String it_color_pic = "";
	private String itno = "";
	private int kind;
	/**
	 * Starts at 0 and is copied unchanged into the converted node.
	 */
	private int it_saleqty = 0;
	private String quantityType = "";
	public MerchandiseSpec() {
	}

	/**
	 * Reads strings and ints in the order writeToParcel writes them. Reordering either side shifts
	 * every following field.
	 */
	protected MerchandiseSpec(Parcel in) {
		sm_seq = in.readString();
		it_name = in.readString();
		it_mprice = in.readString();
		sm_price = in.readString();
		color = in.readString();
		it_size = in.readString();
		it_color_pic = in.readString();
		itno = in.readString();
		kind = in.readInt();
		it_saleqty = in.readInt();
		quantityType = in.readString();
	}

	public static final Creator<MerchandiseSpec> CREATOR = new Creator<MerchandiseSpec>() {
		@Override
		public MerchandiseSpec createFromParcel(Parcel in) {
			return new MerchandiseSpec(in);
		}

		@Override
		public MerchandiseSpec[] newArray(int size) {
			return new MerchandiseSpec[size];
		}
	};

	public String getSm_seq() {
		return sm_seq;
	}

	public void setSm_seq(String sm_seq) {
		this.sm_seq = sm_seq;
	}

	public String getIt_name() {
		return it_name;
	}

	public void setIt_name(String it_name) {
		this.it_name = it_name;
	}

	public String getIt_mprice() {
		return it_mprice;
	}

	public void setIt_mprice(String it_mprice) {
		this.it_mprice = it_mprice;
	}

	public String getSm_price() {
		return sm_price;
	}

	public void setSm_price(String sm_price) {
		this.sm_price = sm_price;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getIt_size() {
		return it_size;
	}

	public void setIt_size(String it_size) {
		this.it_size = it_size;
	}

	public String getIt_color_pic() {
		return it_color_pic;
	}

	public void setIt_color_pic(String it_color_pic) {
		this.it_color_pic = it_color_pic;
	}

	public String getItno() {
		return itno;
	}

	public void setItno(String itno) {
		this.itno = itno;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public int getIt_saleqty() {
		return it_saleqty;
	}

	public void setIt_saleqty(int it_saleqty) {
		this.it_saleqty = it_saleqty;
	}

	public String getQuantityType() {
		return quantityType;
	}

	public void setQuantityType(String quantityType) {
		this.quantityType = quantityType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(sm_seq);
		dest.writeString(it_name);
		dest.writeString(it_mprice);
		dest.writeString(sm_price);
		dest.writeString(color);
		dest.writeString(it_size);
		dest.writeString(it_color_pic);
		dest.writeString(itno);
		dest.writeInt(kind);
		dest.writeInt(it_saleqty);
		dest.writeString(quantityType);
	}
}
