/*
 * Keeps one warranty choice as three strings (item id, description and price) and moves them
 * through an Android Parcel in that order.
 */
package com.calmebex.market.detail.bean.detail;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One choice of a warranty service: its item id, description and price.
 */
public class WarrantyContent implements Parcelable {
    private String itemId;
    private String desc;
    /**
     * Price is kept as a String and is not parsed, rounded or checked here; it is null until set.
     */
    private String price;

    public WarrantyContent() {
    }

    protected WarrantyContent(Parcel in) {
        itemId = in.readString();
        desc = in.readString();
        price = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order, itemId, desc, price, must match the Parcel constructor; swapping two writes
        // would swap the values read back with no error.
        dest.writeString(itemId);
        dest.writeString(desc);
        dest.writeString(price);
    }

    public static final Creator<WarrantyContent> CREATOR = new Creator<WarrantyContent>() {
        @Override
        public WarrantyContent createFromParcel(Parcel in) {
            return new WarrantyContent(in);
        }

        @Override
        public WarrantyContent[] newArray(int size) {
            return new WarrantyContent[size];
        }
    };

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
