/*
 * Pairs a delivery-hint code with its text and, like ShopInfo, travels either as a Parcelable or
 * as a Serializable.
 */
package com.calmebex.market.common.bean.newbean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A delivery hint of an item: its code and the text shown.
 */
public class Tips implements Parcelable, Serializable {

    /**
     * 0 until set; name starts empty, but a null written to the parcel comes back null.
     */
    private int code;
    private String name = "";

    public Tips() {
    }

    /**
     * Reads an int and then a string, mirroring writeToParcel; any other order would misread the
     * parcel's bytes.
     */
    protected Tips(Parcel in) {
        code = in.readInt();
        name = in.readString();
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(name);
    }

    /**
     * Parcelable needs this public static CREATOR; newArray only allocates, leaving every entry
     * null.
     */
    public static final Creator<Tips> CREATOR = new Creator<Tips>() {
        @Override
        public Tips createFromParcel(Parcel in) {
            return new Tips(in);
        }

        @Override
        public Tips[] newArray(int size) {
            return new Tips[size];
        }
    };
}
