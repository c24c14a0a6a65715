/*
 * Wraps a single gift picture string and passes it across a Parcel as one string in writeToParcel
 * and the Parcel constructor; a null value round-trips as null, and the no-arg constructor leaves
 * it null.
 */
package com.calmebex.market.detail.bean.detail;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftInfo implements Parcelable {

    private String it_pic;

    public GiftInfo() {
    }

    public String getIt_pic() {
        return it_pic;
    }

    public void setIt_pic(String it_pic) {
        this.it_pic = it_pic;
    }

    protected GiftInfo(Parcel in) {
        it_pic = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(it_pic);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GiftInfo> CREATOR = new Creator<GiftInfo>() {
        @Override
        public GiftInfo createFromParcel(Parcel in) {
            return new GiftInfo(in);
        }

        @Override
        public GiftInfo[] newArray(int size) {
            return new GiftInfo[size];
        }
    };
}
