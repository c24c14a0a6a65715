/*
 * Describes one warranty service, with its id, title and icon plus a list of WarrantyContent
 * choices, and moves them through an Android Parcel in that order, the list last.
 */
package com.calmebex.market.detail.bean.detail;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A warranty service of a merchandise with its choices.
 */
public class Warranty implements Parcelable {
    private String id;
    private String title;
    private String icon;
    private ArrayList<WarrantyContent> content;

    public Warranty() {
    }

    protected Warranty(Parcel in) {
        id = in.readString();
        title = in.readString();
        icon = in.readString();
        // Uses WarrantyContent's class loader to rebuild the choices; a list written as null reads
        // back as null, so getContent may return null.
        content = in.readArrayList(WarrantyContent.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(icon);
        dest.writeList(content);
    }

    public static final Creator<Warranty> CREATOR = new Creator<Warranty>() {
        @Override
        public Warranty createFromParcel(Parcel in) {
            return new Warranty(in);
        }

        @Override
        public Warranty[] newArray(int size) {
            return new Warranty[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public ArrayList<WarrantyContent> getContent() {
        return content;
    }

    /**
     * Stores the given list itself, not a copy, so later changes to that list show through
     * getContent.
     */
    public void setContent(ArrayList<WarrantyContent> content) {
        this.content = content;
    }
}
