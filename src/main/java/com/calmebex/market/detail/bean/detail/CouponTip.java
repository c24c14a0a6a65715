/*
 * Parcelable pair of strings, a logo and its text, that can be carried inside an Intent or a
 * Bundle. The Parcel constructor reads logo and then content, in the order writeToParcel writes
 * them, and CREATOR rebuilds instances for the platform. Either field may be null, and writeString
 * and readString carry null through unchanged.
 */
package com.calmebex.market.detail.bean.detail;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A coupon tip of the custom promise: its logo and text.
 */
public class CouponTip implements Parcelable {
    private String logo;
    private String content;

    public CouponTip() {
    }

    protected CouponTip(Parcel in) {
        logo = in.readString();
        content = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(logo);
        dest.writeString(content);
    }

    public static final Creator<CouponTip> CREATOR = new Creator<CouponTip>() {
        @Override
        public CouponTip createFromParcel(Parcel in) {
            return new CouponTip(in);
        }

        @Override
        public CouponTip[] newArray(int size) {
            return new CouponTip[size];
        }
    };

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
