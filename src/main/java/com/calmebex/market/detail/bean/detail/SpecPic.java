/*
 * Pairs a color string with the it_color_pic string and moves both through an Android Parcel,
 * color first and it_color_pic second.
 */
package com.calmebex.market.detail.bean.detail;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The picture of a color spec.
 */
public class SpecPic implements Parcelable {
    private String color;
    /**
     * Its getter and setter follow the same it_color_pic form; it stays null until set or read
     * from a Parcel.
     */
    private String it_color_pic;

    public SpecPic() {
    }

    protected SpecPic(Parcel in) {
        color = in.readString();
        it_color_pic = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes must match the Parcel constructor's reads.
        dest.writeString(color);
        dest.writeString(it_color_pic);
    }

    public static final Creator<SpecPic> CREATOR = new Creator<SpecPic>() {
        @Override
        public SpecPic createFromParcel(Parcel in) {
            return new SpecPic(in);
        }

        @Override
        public SpecPic[] newArray(int size) {
            return new SpecPic[size];
        }
    };

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getIt_color_pic() {
        return it_color_pic;
    }

    public void setIt_color_pic(String it_color_pic) {
        this.it_color_pic = it_color_pic;
    }
}
