/*
 * Carries a shop's name and picture, and can cross Android component boundaries either as a
 * Parcelable or as a Serializable. The parcel constructor reads the fields in the order
 * writeToParcel writes them, and CREATOR is the static field Android looks up to rebuild
 * instances.
 */
package com.calmebex.market.common.bean.newbean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The shop that sells an item: its name and picture.
 */
public class ShopInfo implements Parcelable, Serializable {

    /**
     * Both fields start empty, but a null written by writeString comes back null from readString,
     * so a parceled instance may hold null.
     */
    private String name = "";
    private String pic = "";

    public ShopInfo() {
    }

    /**
     * The read order must match writeToParcel, name then pic; swapping either side swaps the two
     * values.
     */
    protected ShopInfo(Parcel in) {
        name = in.readString();
        pic = in.readString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    @Override
    public int describeContents() {
        // 0 declares that no file descriptors are among the contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(pic);
    }

    public static final Creator<ShopInfo> CREATOR = new Creator<ShopInfo>() {
        @Override
        public ShopInfo createFromParcel(Parcel in) {
            return new ShopInfo(in);
        }

        @Override
        public ShopInfo[] newArray(int size) {
            return new ShopInfo[size];
        }
    };
}
