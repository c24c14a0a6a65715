/*
 * Keeps a merchant's id and name as two strings and moves them through an Android Parcel;
 * writeToParcel and the Parcel constructor both use the order merchantId, merchantName.
 */
package com.calmebex.market.detail.bean.detail;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The self-run merchant of a shop.
 */
public class SelfMerchant implements Parcelable {
    /**
     * Both fields stay null until set or read from a Parcel; unlike Shop's merchantId, no
     * empty-string default is given here.
     */
    private String merchantId;
    private String merchantName;

    public SelfMerchant() {
    }

    protected SelfMerchant(Parcel in) {
        merchantId = in.readString();
        merchantName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(merchantId);
        dest.writeString(merchantName);
    }

    public static final Creator<SelfMerchant> CREATOR = new Creator<SelfMerchant>() {
        @Override
        public SelfMerchant createFromParcel(Parcel in) {
            return new SelfMerchant(in);
        }

        @Override
        public SelfMerchant[] newArray(int size) {
            return new SelfMerchant[size];
        }
    };

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }
}
