/*
 * Holds one tag's display data and moves it across Android parcels: a title, a promote text, and
 * background, border and font colour strings. writeToParcel writes the five strings in a fixed
 * order. The Parcel constructor, called from ScoreTagCreator, reads them back in that same order.
 * Strings are matched by position, not by name, so both sides must change together.
 */
package com.calmebex.market.detail.bean.detail;

import android.os.Parcel;
import android.os.Parcelable;

public class ScoreTag implements Parcelable{
    private String tagTitle;
    private String promote;
    private String tagBackgroundColor;
    private String tagBorderColor;
    private String tagFontColor;

    public String getTagTitle() {
        return tagTitle;
    }

    public void setTagTitle(String tagTitle) {
        this.tagTitle = tagTitle;
    }

    public String getPromote() {
        return promote;
    }

    public void setPromote(String promote) {
        this.promote = promote;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is title, promote, background, border, font. A null field is written as null
        // and read back as null.
        dest.writeString(this.tagTitle);
        dest.writeString(this.promote);
        dest.writeString(this.tagBackgroundColor);
        dest.writeString(this.tagBorderColor);
        dest.writeString(this.tagFontColor);
    }

    /**
     * Android looks up this static field by name to rebuild the object from a parcel.
     */
    public static final Creator<ScoreTag> CREATOR = new ScoreTagCreator();

    public ScoreTag() {
    }

    protected ScoreTag(Parcel in) {
        this.tagTitle = in.readString();
        this.promote = in.readString();
        this.tagBackgroundColor = in.readString();
        this.tagBorderColor = in.readString();
        this.tagFontColor = in.readString();
    }
}
