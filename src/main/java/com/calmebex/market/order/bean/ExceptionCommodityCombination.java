/*
 * Parcelable holder for one sub-item's four strings, used as the element type of
 * ExceptionCommodity.combinationList.
 */
package com.calmebex.market.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ExceptionCommodityCombination implements Parcelable {
    public String sub_id;  //子商品的id
    public String sub_name; //子商品的名字
    public String sub_qty; //子商品的数量
    public String sub_specificate;   //子商品的规格

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the four strings in declaration order, and the constructor reads them in that
        // same order. Reordering one side swaps values; for example, sub_name would receive the
        // id.
        dest.writeString(this.sub_id);
        dest.writeString(this.sub_name);
        dest.writeString(this.sub_qty);
        dest.writeString(this.sub_specificate);
    }

    public ExceptionCommodityCombination() {
    }

    protected ExceptionCommodityCombination(Parcel in) {
        this.sub_id = in.readString();
        this.sub_name = in.readString();
        this.sub_qty = in.readString();
        this.sub_specificate = in.readString();
    }

    /**
     * ExceptionCommodity passes this CREATOR to createTypedArrayList to rebuild its children.
     */
    public static final Parcelable.Creator<ExceptionCommodityCombination> CREATOR = new Parcelable.Creator<ExceptionCommodityCombination>() {
        @Override
        public ExceptionCommodityCombination createFromParcel(Parcel source) {
            return new ExceptionCommodityCombination(source);
        }

        @Override
        public ExceptionCommodityCombination[] newArray(int size) {
            return new ExceptionCommodityCombination[size];
        }
    };
}
