/*
 * Parcelable description of one commodity: nine strings plus a list of
 * ExceptionCommodityCombination children, so it can be written to and rebuilt from a Parcel.
 * writeToParcel and the protected constructor must stay in lockstep: the nine strings go out and
 * come back in the same order, then the child list is rebuilt through its element CREATOR. Any
 * string may be null, and a null round-trips as null.
 */
package com.calmebex.market.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ExceptionCommodity implements Parcelable {
    public String id;
    public String specificate;  // 规格描述
    public String name;
    public String pic_url;
    public String color;
    public String size;
    /**
     * Price and quantity are strings, so no arithmetic happens here.
     */
    public String price; //价格
    public String parent_id;
    public String qty; //数量

    public ArrayList<ExceptionCommodityCombination> combinationList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.specificate);
        dest.writeString(this.name);
        dest.writeString(this.pic_url);
        dest.writeString(this.color);
        dest.writeString(this.size);
        dest.writeString(this.price);
        dest.writeString(this.parent_id);
        dest.writeString(this.qty);
        // Written last; each child is parceled by its own writeToParcel, and a null list reads
        // back as null.
        dest.writeTypedList(this.combinationList);
    }

    public ExceptionCommodity() {
    }

    protected ExceptionCommodity(Parcel in) {
        this.id = in.readString();
        this.specificate = in.readString();
        this.name = in.readString();
        this.pic_url = in.readString();
        this.color = in.readString();
        this.size = in.readString();
        this.price = in.readString();
        this.parent_id = in.readString();
        this.qty = in.readString();
        // Must come after the qty read. Adding a field to only one of the two methods, or at a
        // different position, shifts every later value.
        this.combinationList = in.createTypedArrayList(ExceptionCommodityCombination.CREATOR);
    }

    public static final Parcelable.Creator<ExceptionCommodity> CREATOR = new Parcelable.Creator<ExceptionCommodity>() {
        @Override
        public ExceptionCommodity createFromParcel(Parcel source) {
            return new ExceptionCommodity(source);
        }

        @Override
        public ExceptionCommodity[] newArray(int size) {
            return new ExceptionCommodity[size];
        }
    };
}
