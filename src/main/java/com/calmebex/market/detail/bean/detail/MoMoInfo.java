/*
 * Keeps a link string and a status string for the chat entry and moves them through an Android
 * Parcel, link first, then status, in both directions.
 */
package com.calmebex.market.detail.bean.detail;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The customer-service chat entry of the detail bottom bar.
 */
public class MoMoInfo implements Parcelable {
    private String link;
    /**
     * Kept as a String, not a number or enum, so any check against it compares text; it is null
     * until set or read from a Parcel.
     */
    private String status;

    public MoMoInfo() {
    }

    protected MoMoInfo(Parcel in) {
        link = in.readString();
        status = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(link);
        dest.writeString(status);
    }

    public static final Creator<MoMoInfo> CREATOR = new Creator<MoMoInfo>() {
        @Override
        public MoMoInfo createFromParcel(Parcel in) {
            return new MoMoInfo(in);
        }

        @Override
        public MoMoInfo[] newArray(int size) {
            return new MoMoInfo[size];
        }
    };

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
