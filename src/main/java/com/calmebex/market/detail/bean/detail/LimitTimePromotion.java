/*
 * Holds a timed-promotion tag (title, font color, background color, border color) together with
 * the promotion text, and moves all five strings across a Parcel in that order. Because every
 * field is a String, a mismatch between writeToParcel and the Parcel constructor would not fail;
 * values would just land in the wrong fields.
 */
package com.calmebex.market.detail.bean.detail;

import android.os.Parcel;
import android.os.Parcelable;

public class LimitTimePromotion implements Parcelable {

    /**
     * 标签标题
     */
    private String tagTitle;

    /**
     * 字体颜色
     */
    private String tagFontColor;

    /**
     * 背景颜色
     */
    private String tagBackgroundColor;

    /**
     * 边框颜色
     */
    private String tagBorderColor;

    /**
     * 限时促销
     */
    private String promote;

    /**
     * Leaves all five fields null; nothing here supplies default colors or text.
     */
    public LimitTimePromotion() {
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

    public String getPromote() {
        return promote;
    }

    public void setPromote(String promote) {
        this.promote = promote;
    }

    /**
     * Reads title, font, background, border, then promote. The two color positions are the reverse
     * of HuaBeiTag's, so a Parcel written by one cannot be read correctly by the other.
     */
    protected LimitTimePromotion(Parcel in) {
        tagTitle = in.readString();
        tagFontColor = in.readString();
        tagBackgroundColor = in.readString();
        tagBorderColor = in.readString();
        promote = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The promotion text goes last, after the four tag fields, and must be read last as well.
        dest.writeString(tagTitle);
        dest.writeString(tagFontColor);
        dest.writeString(tagBackgroundColor);
        dest.writeString(tagBorderColor);
        dest.writeString(promote);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LimitTimePromotion> CREATOR = new Creator<LimitTimePromotion>() {
        @Override
        public LimitTimePromotion createFromParcel(Parcel in) {
            return new LimitTimePromotion(in);
        }

        @Override
        public LimitTimePromotion[] newArray(int size) {
            return new LimitTimePromotion[size];
        }
    };
}
