/*
 * Lets a cart coupon be passed between Android components as a Parcelable. The parcel constructor
 * must read the fields in exactly the order writeToParcel writes them. If a field is added or
 * moved in only one of the two, every later value is read from the wrong slot, and the ints and
 * strings no longer line up.
 */
package com.rt.market.fresh.shopcart.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A coupon of a cart package; status 2 marks one that cannot be used, couponType 4 a gift coupon. */
public class ShopCartCoupon implements Parcelable {
    public String voucherId;
    public int status;
    public int couponType;
    public String couponName;
    public String limitUser;
    public String giftPicUrl;
    public String discount;
    public String scopeDescription;
    public String doorsillDesc;
    public String validTime;

    public ShopCartCoupon() {
    }

    /**
     * Reads back what writeToParcel wrote, field by field in the same order; a string written as
     * null comes back as null.
     */
    protected ShopCartCoupon(Parcel in) {
        voucherId = in.readString();
        status = in.readInt();
        couponType = in.readInt();
        couponName = in.readString();
        limitUser = in.readString();
        giftPicUrl = in.readString();
        discount = in.readString();
        scopeDescription = in.readString();
        doorsillDesc = in.readString();
        validTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(voucherId);
        // status and couponType are written as ints, so the reader must use readInt at these two
        // slots and readString everywhere else.
        dest.writeInt(status);
        dest.writeInt(couponType);
        dest.writeString(couponName);
        dest.writeString(limitUser);
        dest.writeString(giftPicUrl);
        dest.writeString(discount);
        dest.writeString(scopeDescription);
        dest.writeString(doorsillDesc);
        dest.writeString(validTime);
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no content flags are reported.
        return 0;
    }

    /**
     * Android finds this static CREATOR field by name to rebuild coupons from a parcel; newArray
     * makes typed arrays of them.
     */
    public static final Creator<ShopCartCoupon> CREATOR = new Creator<ShopCartCoupon>() {
        @Override
        public ShopCartCoupon createFromParcel(Parcel in) {
            return new ShopCartCoupon(in);
        }

        @Override
        public ShopCartCoupon[] newArray(int size) {
            return new ShopCartCoupon[size];
        }
    };
}
