/*
 * Describes one selectable warranty option: its WarrantyContent, a sequence, title, icon and id, a
 * selection flag, and a buy quantity and minimum order quantity that both start at 1. It is
 * Parcelable, and the Parcel constructor reads in the order writeToParcel writes, with the nested
 * content first. isSelected is not written, so a rebuilt item starts unselected.
 */
package com.calmebex.market.detail.bean.detail;

import android.os.Parcel;
import android.os.Parcelable;

public class WarrantyItem implements Parcelable {
    private WarrantyContent content;
    private String smSeq;
    private String title;
    private String icon;
    private String id;
    private boolean isSelected = false;
    private int butQty = 1;
    private int minOrderQty = 1;

    public WarrantyItem() {
    }

    protected WarrantyItem(Parcel in) {
        // readParcelable needs WarrantyContent's class loader to rebuild the nested object.
        content = in.readParcelable(WarrantyContent.class.getClassLoader());
        smSeq = in.readString();
        title = in.readString();
        icon = in.readString();
        id = in.readString();

        // The two quantities follow the strings directly because the selection flag is never
        // written.
        butQty = in.readInt();
        minOrderQty = in.readInt();
    }

    public WarrantyContent getContent() {
        return content;
    }

    public void setContent(WarrantyContent content) {
        this.content = content;
    }

    public String getSmSeq() {
        return smSeq;
    }

    public void setSmSeq(String smSeq) {
        this.smSeq = smSeq;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public int getButQty() {
        return butQty;
    }

    public void setButQty(int butQty) {
        this.butQty = butQty;
    }

    public int getMinOrderQty() {
        return minOrderQty;
    }

    public void setMinOrderQty(int minOrderQty) {
        this.minOrderQty = minOrderQty;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested content is written with flags 0, not with the outer flags value.
        dest.writeParcelable(content, 0);
        dest.writeString(smSeq);
        dest.writeString(title);
        dest.writeString(icon);
        dest.writeString(id);
        dest.writeInt(butQty);
        dest.writeInt(minOrderQty);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WarrantyItem> CREATOR = new Creator<WarrantyItem>() {
        @Override
        public WarrantyItem createFromParcel(Parcel in) {
            return new WarrantyItem(in);
        }

        @Override
        public WarrantyItem[] newArray(int size) {
            return new WarrantyItem[size];
        }
    };


}
