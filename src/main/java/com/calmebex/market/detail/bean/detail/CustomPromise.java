/*
 * Pairs a promise text with a list of CouponTip entries and moves both across a Parcel, text
 * first.
 */
package com.calmebex.market.detail.bean.detail;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CustomPromise implements Parcelable {

    private String content;
    private ArrayList<CouponTip> couponTips;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<CouponTip> getCouponTips() {
        return couponTips;
    }

    public void setCouponTips(ArrayList<CouponTip> couponTips) {
        this.couponTips = couponTips;
    }

    public CustomPromise() {
    }

    protected CustomPromise(Parcel in) {
        content = in.readString();
        // readArrayList uses the CouponTip class loader to rebuild each element that writeList
        // stored as a tagged value; a list written as null comes back as null, and an empty one as
        // an empty list.
        couponTips = in.readArrayList(CouponTip.class.getClassLoader());

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        // writeList records a type tag with each element, which readArrayList needs to rebuild it.
        dest.writeList(couponTips);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CustomPromise> CREATOR = new Creator<CustomPromise>() {
        @Override
        public CustomPromise createFromParcel(Parcel in) {
            return new CustomPromise(in);
        }

        @Override
        public CustomPromise[] newArray(int size) {
            return new CustomPromise[size];
        }
    };
}
