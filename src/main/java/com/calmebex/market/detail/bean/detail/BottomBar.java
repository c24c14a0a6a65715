/*
 * Bundles two URL strings and a nested MoMoInfo for a detail page's bottom bar and moves them
 * across a Parcel in the order shop URL, frozen-food URL, MoMoInfo.
 */
package com.calmebex.market.detail.bean.detail;

import android.os.Parcel;
import android.os.Parcelable;

public class BottomBar implements Parcelable {

    private String shopUrl;
    private String frozenFoodURL; //生鲜订购可按门店发货
    private MoMoInfo momoInfo;

    public String getShopUrl() {
        return shopUrl;
    }

    public void setShopUrl(String shopUrl) {
        this.shopUrl = shopUrl;
    }

    public String getFrozenFoodURL() {
        return frozenFoodURL;
    }

    public void setFrozenFoodURL(String frozenFoodURL) {
        this.frozenFoodURL = frozenFoodURL;
    }

    public MoMoInfo getMomoInfo() {
        return momoInfo;
    }

    public void setMomoInfo(MoMoInfo momoInfo) {
        this.momoInfo = momoInfo;
    }

    public BottomBar() {
    }

    protected BottomBar(Parcel in) {
        shopUrl = in.readString();
        frozenFoodURL = in.readString();
        // The MoMoInfo class loader lets the Parcel find the concrete class whose name
        // writeParcelable stored; a null momoInfo is written as null and read back as null.
        momoInfo = in.readParcelable(MoMoInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shopUrl);
        dest.writeString(frozenFoodURL);
        // Flags 0 are passed to the nested object rather than forwarding this call's flags.
        dest.writeParcelable(momoInfo, 0);
    }

    public static final Creator<BottomBar> CREATOR = new Creator<BottomBar>() {
        @Override
        public BottomBar createFromParcel(Parcel in) {
            return new BottomBar(in);
        }

        @Override
        public BottomBar[] newArray(int size) {
            return new BottomBar[size];
        }
    };
}
