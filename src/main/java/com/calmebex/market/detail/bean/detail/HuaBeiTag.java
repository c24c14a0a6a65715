/*
 * Holds a tag's title and its font, border and background colors as strings and moves them across
 * a Parcel in that order. The Parcel constructor must read in the same sequence as writeToParcel.
 * Every field is a String, so swapping two color reads would silently swap the colors with no type
 * mismatch to reveal it.
 */
package com.calmebex.market.detail.bean.detail;

import android.os.Parcel;
import android.os.Parcelable;

public class HuaBeiTag implements Parcelable {

    private String tagTitle;
    private String tagFontColor;
    private String tagBorderColor;
    private String tagBackgroundColor;

    public HuaBeiTag() {
    }

    public String getTagTitle() {
        return tagTitle;
    }

    public void setTagTitle(String tagTitle) {
        this.tagTitle = tagTitle;
    }

    public String getTagFontColor() {
        return tagFontColor;
    }

    public void setTagFontColor(String tagFontColor) {
        this.tagFontColor = tagFontColor;
    }

    public String getTagBorderColor() {
        return tagBorderColor;
    }

    public void setTagBorderColor(String tagBorderColor) {
        this.tagBorderColor = tagBorderColor;
    }

    public String getTagBackgroundColor() {
        return tagBackgroundColor;
    }

    public void setTagBackgroundColor(String tagBackgroundColor) {
        this.tagBackgroundColor = tagBackgroundColor;
    }

    /**
     * Note the order title, font, border, background. It differs from LimitTimePromotion and from
     * the tag part of HuaBeiInfo, both of which place background before border.
     */
    protected HuaBeiTag(Parcel in) {
        tagTitle = in.readString();
        tagFontColor = in.readString();
        tagBorderColor = in.readString();
        tagBackgroundColor = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tagTitle);
        dest.writeString(tagFontColor);
        dest.writeString(tagBorderColor);
        dest.writeString(tagBackgroundColor);
    }

    public static final Creator<HuaBeiTag> CREATOR = new Creator<HuaBeiTag>() {
        @Override
        public HuaBeiTag createFromParcel(Parcel in) {
            return new HuaBeiTag(in);
        }

        @Override
        public HuaBeiTag[] newArray(int size) {
            return new HuaBeiTag[size];
        }
    };
}
