/*
 * Holds a merchant's coupon block for a detail page: its coupon list, a hint text, a display
 * status and a merchant number. It carries them across Android Parcels. writeToParcel and the
 * Parcel constructor move the four fields in one fixed order, list first, so the two must change
 * together.
 */
package com.calmebex.market.detail.bean.coupon;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MerCoupon implements Parcelable {

    /**
     * The no-arg constructor leaves this as an empty list, not null; the Parcel constructor
     * replaces it with whatever list was read.
     */
    private ArrayList<Coupon> couponList = new ArrayList<>();// 优惠券
    private String tips = ""; // 商家优惠券提示文字
    private int status = 0; // 商家优惠券入口状态： 0不展示，1展示未领取，2展示已领全
    private String va_seq = ""; // 商户编号

    public MerCoupon() {

    }

    protected MerCoupon(Parcel in) {
        couponList = in.createTypedArrayList(Coupon.CREATOR);
        tips = in.readString();
        status = in.readInt();
        va_seq = in.readString();
    }

    public ArrayList<Coupon> getCouponList() {
        return couponList;
    }

    public void setCouponList(ArrayList<Coupon> couponList) {
        // Copies the caller's elements into the held list, so later edits to the argument do not
        // reach this object. The list returned by getCouponList is the live one, so edits through
        // it do.
        this.couponList.clear();
        this.couponList.addAll(couponList);
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getVa_seq() {
        return va_seq;
    }

    public void setVa_seq(String va_seq) {
        this.va_seq = va_seq;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(couponList);
        dest.writeString(tips);
        dest.writeInt(status);
        dest.writeString(va_seq);
    }

    public static final Creator<MerCoupon> CREATOR = new Creator<MerCoupon>() {
        @Override
        public MerCoupon createFromParcel(Parcel in) {
            return new MerCoupon(in);
        }

        @Override
        public MerCoupon[] newArray(int size) {
            return new MerCoupon[size];
        }
    };
}
