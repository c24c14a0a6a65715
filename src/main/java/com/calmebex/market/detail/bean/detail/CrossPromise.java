/*
 * Carries a title and a list of CrossPromiseItem entries through Android Parcels. writeToParcel
 * writes the title and then the list, and the Parcel constructor reads them back in that same
 * order, so the two must stay in step.
 */
package com.calmebex.market.detail.bean.detail;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The cross-border promise of a merchandise.
 */
public class CrossPromise implements Parcelable {
    private String title;
    private ArrayList<CrossPromiseItem> items;

    public CrossPromise() {
    }

    protected CrossPromise(Parcel in) {
        title = in.readString();
        // Uses CrossPromiseItem's class loader so the list's Parcelable elements can be rebuilt; a
        // list written as null reads back as null.
        items = in.readArrayList(CrossPromiseItem.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeList(items);
    }

    public static final Creator<CrossPromise> CREATOR = new Creator<CrossPromise>() {
        @Override
        public CrossPromise createFromParcel(Parcel in) {
            return new CrossPromise(in);
        }

        @Override
        public CrossPromise[] newArray(int size) {
            return new CrossPromise[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<CrossPromiseItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<CrossPromiseItem> items) {
        this.items = items;
    }
}
