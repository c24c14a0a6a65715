/*
 * Carries cart totals for a bottom bar: counts of ordered and selected items as ints, and the
 * total amount and freight text as strings that are shown as given rather than computed here. The
 * Parcel constructor reads the two ints then the two strings, mirroring writeToParcel exactly;
 * reordering either side would shift every later field.
 */
package com.calmebex.market.detail.bean.detail;

import android.os.Parcel;
import android.os.Parcelable;

public class BottomCartInfo implements Parcelable {

    private int total_items;              // 已订购商品数量
    private int total_selected_items;     // 已选择商品数量
    /**
     * Kept as a String, so no arithmetic or rounding happens on this object; whatever text the
     * source supplied is passed through unchanged.
     */
    private String total_amount;          // 总金额
    private String freight_desc;          // 运费

    public BottomCartInfo() {
    }

    public int getTotal_items() {
        return total_items;
    }

    public void setTotal_items(int total_items) {
        this.total_items = total_items;
    }

    public int getTotal_selected_items() {
        return total_selected_items;
    }

    public void setTotal_selected_items(int total_selected_items) {
        this.total_selected_items = total_selected_items;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getFreight_desc() {
        return freight_desc;
    }

    public void setFreight_desc(String freight_desc) {
        this.freight_desc = freight_desc;
    }

    protected BottomCartInfo(Parcel in) {
        // Order must match writeToParcel: int, int, String, String.
        total_items = in.readInt();
        total_selected_items = in.readInt();
        total_amount = in.readString();
        freight_desc = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(total_items);
        dest.writeInt(total_selected_items);
        dest.writeString(total_amount);
        dest.writeString(freight_desc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BottomCartInfo> CREATOR = new Creator<BottomCartInfo>() {
        @Override
        public BottomCartInfo createFromParcel(Parcel in) {
            return new BottomCartInfo(in);
        }

        @Override
        public BottomCartInfo[] newArray(int size) {
            return new BottomCartInfo[size];
        }
    };
}
