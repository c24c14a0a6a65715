/*
 * Groups the RentList options offered for one set_duration value and implements Parcelable,
 * writing the int before the list and reading them back in that same order.
 */
package com.calmebex.market.detail.bean.contract;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SetDurationList implements Parcelable {
		private int set_duration;
		/**
		 * Empty by default; after unparcelling it comes from createTypedArrayList, so it is null
		 * if a null list was written.
		 */
		private ArrayList<RentList> rent_list = new ArrayList<RentList>();
		public int getSet_duration() {
			return set_duration;
		}
		public void setSet_duration(int set_duration) {
			this.set_duration = set_duration;
		}
		public ArrayList<RentList> getRent_list() {
			return rent_list;
		}
		public void setRent_list(ArrayList<RentList> rent_list) {
			this.rent_list = rent_list;
		}
		public SetDurationList(){}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(set_duration);
			dest.writeTypedList(rent_list);
		}

		protected SetDurationList(Parcel in) {
			set_duration = in.readInt();
			// RentList.CREATOR rebuilds each entry from the count and items that writeTypedList
			// wrote, so this read must stay second, after set_duration.
			rent_list = in.createTypedArrayList(RentList.CREATOR);
		}

		public static final Creator<SetDurationList> CREATOR = new Creator<SetDurationList>() {
			@Override
			public SetDurationList createFromParcel(Parcel source) {
				return new SetDurationList(source);
			}

			@Override
			public SetDurationList[] newArray(int size) { return new SetDurationList[size]; }
		};
	}
