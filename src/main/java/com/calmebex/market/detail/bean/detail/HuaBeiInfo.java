/*
 * Describes one instalment-payment option: texts for the payment item and total, the period, an
 * interest-free flag string, and a tag's colors and title, plus an in-memory selected flag. Eight
 * string fields cross a Parcel in one order shared by writeToParcel and the Parcel constructor.
 * isFreeOfInterest turns the flag string into a boolean for callers.
 */
package com.calmebex.market.detail.bean.detail;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.calmebex.market.utils.Utils;

public class HuaBeiInfo implements Parcelable {
    /**
     * 分期付款首付项
     */
    private String descItem;

    /**
     * 分期付款额度项
     */
    private String descTotal;

    /**
     * 期数
     */
    private String period;

    /**
     * 是否免息
     */
    private String freeOfInterest;

    /**
     * 背景颜色
     */
    private String tagBackgroundColor;

    /**
     * 边框颜色
     */
    private String tagBorderColor;

    /**
     * 字体颜色
     */
    private String tagFontColor;

    /**
     * 标签标题
     */
    private String tagTitle;

    // 是否选中
    private boolean isSelected = false;

    public HuaBeiInfo() {
    }

    /**
     * Reads the eight strings back in write order. isSelected is neither written nor read, so an
     * object rebuilt from a Parcel always starts unselected, whatever the sender held.
     */
    protected HuaBeiInfo(Parcel in) {
        descItem = in.readString();
        descTotal = in.readString();
        period = in.readString();
        freeOfInterest = in.readString();
        tagBackgroundColor = in.readString();
        tagBorderColor = in.readString();
        tagFontColor = in.readString();
        tagTitle = in.readString();
    }

    public static final Creator<HuaBeiInfo> CREATOR = new Creator<HuaBeiInfo>() {
        @Override
        public HuaBeiInfo createFromParcel(Parcel in) {
            return new HuaBeiInfo(in);
        }

        @Override
        public HuaBeiInfo[] newArray(int size) {
            return new HuaBeiInfo[size];
        }
    };

    public String getDescItem() {
        return descItem;
    }

    public void setDescItem(String descItem) {
        this.descItem = descItem;
    }

    public String getDescTotal() {
        return descTotal;
    }

    public void setDescTotal(String descTotal) {
        this.descTotal = descTotal;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getFreeOfInterest() {
        return freeOfInterest;
    }

    public void setFreeOfInterest(String freeOfInterest) {
        this.freeOfInterest = freeOfInterest;
    }

    public String getTagBackgroundColor() {
        return tagBackgroundColor;
    }

    public void setTagBackgroundColor(String tagBackgroundColor) {
        this.tagBackgroundColor = tagBackgroundColor;
    }

    public String getTagBorderColor() {
        return tagBorderColor;
    }

    public void setTagBorderColor(String tagBorderColor) {
        this.tagBorderColor = tagBorderColor;
    }

    public String getTagFontColor() {
        return tagFontColor;
    }

    public void setTagFontColor(String tagFontColor) {
        this.tagFontColor = tagFontColor;
    }

    public String getTagTitle() {
        return tagTitle;
    }

    public void setTagTitle(String tagTitle) {
        this.tagTitle = tagTitle;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is descItem, descTotal, period, freeOfInterest, then background, border and font
        // colors and the title; HuaBeiTag writes the same tag fields in another order, so the two
        // layouts are not interchangeable.
        dest.writeString(descItem);
        dest.writeString(descTotal);
        dest.writeString(period);
        dest.writeString(freeOfInterest);
        dest.writeString(tagBackgroundColor);
        dest.writeString(tagBorderColor);
        dest.writeString(tagFontColor);
        dest.writeString(tagTitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isFreeOfInterest(){
        // Returns true only when freeOfInterest is the exact string "1" and Utils.isEmpty does not
        // reject it. "1" gives true, while "0", " 1" or null give false; null fails because
        // TextUtils.equals treats it as unequal to "1".
        return !Utils.isEmpty(freeOfInterest) && TextUtils.equals("1",freeOfInterest);
    }

}
