/*
 * Groups the value types the detail page passes on as static nested classes; the outer class has
 * no state of its own. Its one nested type, CouponCardData, is Parcelable so that it can be put
 * into an Intent extra or a Bundle.
 */
package com.calmebex.market.detail.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.calmebex.market.detail.bean.coupon.MerCoupon;

/**
 * Values the detail page hands to its pop-up screens.
 */
public class CustomBean {

    /**
     * What the coupon cards screen shows (the merchandise's coupons) and asks again with (the
     * merchandise, its shop and its sale type).
     */
    public static class CouponCardData implements Parcelable {
        private MerCoupon merCoupon;
        private String merchandiseId;
        private String shopId;
        private int saleType;

        public CouponCardData() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them (coupon, merchandise id,
         * shop id, sale type); changing one side without the other misreads every later field.
         */
        protected CouponCardData(Parcel in) {
            // MerCoupon's class loader is passed so the nested Parcelable can be rebuilt; a null
            // merCoupon written by writeParcelable reads back as null.
            merCoupon = in.readParcelable(MerCoupon.class.getClassLoader());
            merchandiseId = in.readString();
            shopId = in.readString();
            saleType = in.readInt();
        }

        public MerCoupon getMerCoupon() {
            return merCoupon;
        }

        public void setMerCoupon(MerCoupon merCoupon) {
            this.merCoupon = merCoupon;
        }

        public String getMerchandiseId() {
            return merchandiseId;
        }

        public void setMerchandiseId(String merchandiseId) {
            this.merchandiseId = merchandiseId;
        }

        public String getShopId() {
            return shopId;
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }

        public int getSaleType() {
            return saleType;
        }

        public void setSaleType(int saleType) {
            this.saleType = saleType;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(merCoupon, flags);
            dest.writeString(merchandiseId);
            dest.writeString(shopId);
            dest.writeInt(saleType);
        }

        /**
         * Required by the Parcelable contract; the platform uses it to rebuild CouponCardData
         * objects and arrays from a Parcel.
         */
        public static final Creator<CouponCardData> CREATOR = new Creator<CouponCardData>() {
            @Override
            public CouponCardData createFromParcel(Parcel in) {
                return new CouponCardData(in);
            }

            @Override
            public CouponCardData[] newArray(int size) {
                return new CouponCardData[size];
            }
        };
    }
}
