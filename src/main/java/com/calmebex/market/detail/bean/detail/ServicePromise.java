/*
 * Keeps a logo, content text and a defaultLog string and moves them through an Android Parcel in
 * the order logo, content, defaultLog, the same in writeToParcel and the Parcel constructor.
 */
package com.calmebex.market.detail.bean.detail;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A service promise of a merchandise: its logo and text.
 */
public class ServicePromise implements Parcelable {
    private String logo;
    private String content;
    /**
     * A third plain string, written last and read last, and null until set.
     */
    private String defaultLog;

    public ServicePromise() {
    }

    protected ServicePromise(Parcel in) {
        logo = in.readString();
        content = in.readString();
        defaultLog = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(logo);
        dest.writeString(content);
        dest.writeString(defaultLog);
    }

    /**
     * Android uses this CREATOR to rebuild a ServicePromise from a Parcel and to make typed arrays
     * of it; newArray returns an array of nulls for the caller to fill.
     */
    public static final Creator<ServicePromise> CREATOR = new Creator<ServicePromise>() {
        @Override
        public ServicePromise createFromParcel(Parcel in) {
            return new ServicePromise(in);
        }

        @Override
        public ServicePromise[] newArray(int size) {
            return new ServicePromise[size];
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

    public String getDefaultLog() {
        return defaultLog;
    }

    public void setDefaultLog(String defaultLog) {
        this.defaultLog = defaultLog;
    }
}
