/*
 * Holds one contract package offer, with string and int attributes and a nested list of
 * SetDurationList entries, and implements Parcelable so it can be written into and rebuilt from an
 * Android Parcel. writeToParcel and the Parcel constructor must handle the fields in exactly the
 * same order and types, and CREATOR is what Parcel uses to rebuild single instances and arrays.
 * The nesting goes one level further, because each SetDurationList writes and reads its own
 * RentList items through their CREATORs.
 */
package com.calmebex.market.detail.bean.contract;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Packages  implements Parcelable {
		private String amount;
		private String address;
		private String operators;
		private String cpcontract_type;
		private String desc;
		private int id;
		private String name;
		private String monthly_fee_title;
		private String contract_type_title;
		private String city;
		private int kind;
		private int type;
		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}


		public String getContract_type_title() {
			return contract_type_title;
		}

		public void setContract_type_title(String contract_type_title) {
			this.contract_type_title = contract_type_title;
		}

		public String getMonthly_fee_title() {
			return monthly_fee_title;
		}

		public void setMonthly_fee_title(String monthly_fee_title) {
			this.monthly_fee_title = monthly_fee_title;
		}

		public String getAmount() {
			return amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getOperators() {
			return operators;
		}

		public void setOperators(String operators) {
			this.operators = operators;
		}

		public String getCpcontract_type() {
			return cpcontract_type;
		}

		public void setCpcontract_type(String cpcontract_type) {
			this.cpcontract_type = cpcontract_type;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public ArrayList<SetDurationList> getSetDuration_list() {
			return setDuration_list;
		}

		public void setSetDuration_list(ArrayList<SetDurationList> setDuration_list) {
			this.setDuration_list = setDuration_list;
		}

		/**
		 * Starts as an empty list, so getSetDuration_list is non-null on a new instance; after
		 * unparcelling it holds whatever createTypedArrayList returns, which is null if a null
		 * list was written.
		 */
		private ArrayList<SetDurationList> setDuration_list = new ArrayList<SetDurationList>();
		private String purchase_way;
		private String explain;
		private String h5_url;
		/**
		 * @return the purchaseWay
		 */
		public String getPurchase_way() {
			return purchase_way;
		}

		/**
		 * @param purchaseWay the purchaseWay to set
		 */
		public void setPurchase_way(String purchaseWay) {
			this.purchase_way = purchaseWay;
		}

		/**
		 * @return the explain
		 */
		public String getExplain() {
			return explain;
		}

		/**
		 * @param explain the explain to set
		 */
		public void setExplain(String explain) {
			this.explain = explain;
		}

		/**
		 * @return the h5Url
		 */
		public String getH5_url() {
			return h5_url;
		}

		/**
		 * @param h5_url the h5Url to set
		 */
		public void setH5_url(String h5_url) {
			this.h5_url = h5_url;
		}

		/**
		 * Leaves the strings null, the ints zero and the duration list empty, so the object can be
		 * filled through its setters.
		 */
		public Packages(){}

		@Override
		public int describeContents() {
			// Returns 0 because only strings, ints and typed lists are written and no file
			// descriptors are involved.
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The write order is not the declaration order: type and kind come right after amount,
			// and city before operators. A field added here must take the same slot in
			// Packages(Parcel), or every later read shifts and loads wrong values without an
			// error.
			dest.writeString(amount);
			dest.writeInt(type);
			dest.writeInt(kind);
			dest.writeString(address);
			dest.writeString(city);
			dest.writeString(operators);
			dest.writeString(cpcontract_type);
			dest.writeString(desc);
			dest.writeInt(id);
			dest.writeString(name);
			dest.writeString(contract_type_title);
			dest.writeString(monthly_fee_title);
			// Writes each SetDurationList through its own writeToParcel, which writes its RentList
			// entries in turn, so a change to either class changes this Parcel layout too.
			dest.writeTypedList(setDuration_list);
			dest.writeString(purchase_way);
			dest.writeString(explain);
			dest.writeString(h5_url);
		}

		/**
		 * Reads back in exactly the sequence writeToParcel writes; it is protected, so
		 * Parcel-based construction from outside goes through CREATOR.
		 */
		protected Packages(Parcel in){
			amount = in.readString();
			type = in.readInt();
			kind = in.readInt();
			address = in.readString();
			city = in.readString();
			operators = in.readString();
			cpcontract_type = in.readString();
			desc = in.readString();
			id = in.readInt();
			name = in.readString();
			contract_type_title = in.readString();
			monthly_fee_title = in.readString();
			// Needs SetDurationList.CREATOR to rebuild the nested entries; the list read here
			// replaces the empty default created with the field.
			setDuration_list = in.createTypedArrayList(SetDurationList.CREATOR);
			purchase_way = in.readString();
			explain = in.readString();
			h5_url = in.readString();
		}

		public final static Parcelable.Creator<Packages> CREATOR = new Parcelable.Creator<Packages>() {
			@Override
			public Packages createFromParcel(Parcel source) {
				return new Packages(source);
			}

			@Override
			public Packages[] newArray(int size) {
				return new Packages[size];
			}
		};

	}
