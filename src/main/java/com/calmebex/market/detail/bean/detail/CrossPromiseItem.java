/*
 * Keeps a name string and a picture string and moves them through an Android Parcel, written and
 * read in the order name, pic.
 */
package com.calmebex.market.detail.bean.detail;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One item of a cross-border promise.
 */
public class CrossPromiseItem implements Parcelable {
    private String name;
    private String pic;

    public CrossPromiseItem() {
    }

    protected CrossPromiseItem(Parcel in) {
        name = in.readString();
        pic = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the Parcel constructor's order; swapping these two writes would swap name and
        // pic when an item is read back inside CrossPromise's list.
        dest.writeString(name);
        dest.writeString(pic);
    }

    public static final Creator<CrossPromiseItem> CREATOR = new Creator<CrossPromiseItem>() {
        @Override
        public CrossPromiseItem createFromParcel(Parcel in) {
            return new CrossPromiseItem(in);
        }

        @Override
        public CrossPromiseItem[] newArray(int size) {
            return new CrossPromiseItem[size];
        }
    };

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
}
