/*
 * Holds one rental option of a contract set: an int set id and eight strings, four ending in _name
 * and four holding values with the same stems. It implements Parcelable, so it can be written into
 * a Parcel and rebuilt through CREATOR; SetDurationList uses this to restore its rent_list.
 */
package com.calmebex.market.detail.bean.contract;

import android.os.Parcel;
import android.os.Parcelable;

public class RentList implements Parcelable {
		private int contract_set_id;
		private String monthly_fee_name;
		private String presented_fee_name;
		private String return_calls_rule_name;
		private String refund_rules_name;
		private String monthly_fee;
		private String presented_fee;
		private String return_calls_rule;
		private String refund_rules;
		public int getContract_set_id() {
			return contract_set_id;
		}
		public void setContract_set_id(int contract_set_id) {
			this.contract_set_id = contract_set_id;
		}
		public String getMonthly_fee_name() {
			return monthly_fee_name;
		}
		public void setMonthly_fee_name(String monthly_fee_name) {
			this.monthly_fee_name = monthly_fee_name;
		}
		public String getPresented_fee_name() {
			return presented_fee_name;
		}
		public void setPresented_fee_name(String presented_fee_name) {
			this.presented_fee_name = presented_fee_name;
		}
		public String getReturn_calls_rule_name() {
			return return_calls_rule_name;
		}
		public void setReturn_calls_rule_name(String return_calls_rule_name) {
			this.return_calls_rule_name = return_calls_rule_name;
		}
		public String getRefund_rules_name() {
			return refund_rules_name;
		}
		public void setRefund_rules_name(String refund_rules_name) {
			this.refund_rules_name = refund_rules_name;
		}
		public String getMonthly_fee() {
			return monthly_fee;
		}
		public void setMonthly_fee(String monthly_fee) {
			this.monthly_fee = monthly_fee;
		}
		public String getPresented_fee() {
			return presented_fee;
		}
		public void setPresented_fee(String presented_fee) {
			this.presented_fee = presented_fee;
		}
		public String getReturn_calls_rule() {
			return return_calls_rule;
		}
		public void setReturn_calls_rule(String return_calls_rule) {
			this.return_calls_rule = return_calls_rule;
		}
		public String getRefund_rules() {
			return refund_rules;
		}
		public void setRefund_rules(String refund_rules) {
			this.refund_rules = refund_rules;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The layout is the int set id first, then the four _name strings, then the four value
			// strings. RentList(Parcel) must read in this same sequence, because a Parcel carries
			// no field names and the value simply goes to whichever field reads that slot.
			dest.writeInt(contract_set_id);
			dest.writeString(monthly_fee_name);
			dest.writeString(presented_fee_name);
			dest.writeString(return_calls_rule_name);
			dest.writeString(refund_rules_name);
			dest.writeString(monthly_fee);
			dest.writeString(presented_fee);
			dest.writeString(return_calls_rule);
			dest.writeString(refund_rules);
		}

		/**
		 * Leaves every string null and contract_set_id at 0 until the setters run.
		 */
		public RentList(){}

		/**
		 * Matches writeToParcel field for field; swapping any two string reads would silently
		 * exchange their values, because both slots hold strings and no error is raised.
		 */
		protected RentList(Parcel in) {
			contract_set_id = in.readInt();
			monthly_fee_name = in.readString();
			presented_fee_name = in.readString();
			return_calls_rule_name = in.readString();
			refund_rules_name = in.readString();
			monthly_fee = in.readString();
			presented_fee = in.readString();
			return_calls_rule = in.readString();
			refund_rules = in.readString();
		}

		/**
		 * Parcel calls createFromParcel to rebuild one item and newArray to allocate a typed
		 * array; SetDurationList passes this CREATOR to createTypedArrayList when rebuilding its
		 * rent list.
		 */
		public static final Creator<RentList> CREATOR = new Creator<RentList>() {
			@Override
			public RentList createFromParcel(Parcel in) {
				return new RentList(in);
			}

			@Override
			public RentList[] newArray(int size) {
				return new RentList[size];
			}
		};
	}
