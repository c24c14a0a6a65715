/*
 * Carries a seller's ids, name, icon, two link strings and a list of ShopScore entries through an
 * Android Parcel. writeToParcel and the Parcel constructor keep the same seven-field order, ending
 * with the score list.
 */
package com.calmebex.market.detail.bean.detail;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The shop (seller) of a merchandise with its scores.
 */
public class Shop implements Parcelable {
    /**
     * The first four strings start as empty strings for a Shop made with new; values read from a
     * Parcel replace them, nulls included, while shopUrl, momoUrl and evaluateItems start as null.
     */
    private String shopId = "";
    private String merchantId = "";
    private String shopName = "";
    private String shopIcon = "";
    private String shopUrl;
    private String momoUrl;
    private ArrayList<ShopScore> evaluateItems;

    public Shop() {
    }

    protected Shop(Parcel in) {
        shopId = in.readString();
        merchantId = in.readString();
        shopName = in.readString();
        shopIcon = in.readString();
        shopUrl = in.readString();
        momoUrl = in.readString();
        // Uses ShopScore's class loader to rebuild the scores; a list written as null reads back
        // as null, and an empty list reads back empty.
        evaluateItems = in.readArrayList(ShopScore.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shopId);
        dest.writeString(merchantId);
        dest.writeString(shopName);
        dest.writeString(shopIcon);
        dest.writeString(shopUrl);
        dest.writeString(momoUrl);
        // Written last to match the read order; writeList writes the list size and then each
        // ShopScore as a Parcel value.
        dest.writeList(evaluateItems);
    }

    public static final Creator<Shop> CREATOR = new Creator<Shop>() {
        @Override
        public Shop createFromParcel(Parcel in) {
            return new Shop(in);
        }

        @Override
        public Shop[] newArray(int size) {
            return new Shop[size];
        }
    };

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopIcon() {
        return shopIcon;
    }

    public void setShopIcon(String shopIcon) {
        this.shopIcon = shopIcon;
    }

    public String getShopUrl() {
        return shopUrl;
    }

    public void setShopUrl(String shopUrl) {
        this.shopUrl = shopUrl;
    }

    public String getMomoUrl() {
        return momoUrl;
    }

    public void setMomoUrl(String momoUrl) {
        this.momoUrl = momoUrl;
    }

    public ArrayList<ShopScore> getEvaluateItems() {
        return evaluateItems;
    }

    public void setEvaluateItems(ArrayList<ShopScore> evaluateItems) {
        this.evaluateItems = evaluateItems;
    }
}
