/*
 * Carries one bad-rating reason between screens as a Parcel. writeToParcel writes id and then
 * causeText. CREATOR rebuilds the object through the protected constructor, which reads them back
 * in that same order.
 */
package com.calmebex.market.account.comment.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One reason for a bad rating (bad_reasons of the comment data). It travels to and from
 * NegativeReasonActivity in an intent, so it is Parcelable.
 */
public class NegativeReason implements Parcelable {

    private int id;
    private String causeText;

    /**
     * Leaves id at 0 and causeText null until the setters run.
     */
    public NegativeReason() {
    }

    protected NegativeReason(Parcel in) {
        // The reads must keep the write order in writeToParcel; swapping them would read the wrong
        // type at the wrong place.
        id = in.readInt();
        causeText = in.readString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCauseText() {
        return causeText;
    }

    public void setCauseText(String causeText) {
        this.causeText = causeText;
    }

    @Override
    public int describeContents() {
        // 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(causeText);
    }

    /**
     * Android looks this field up by the name CREATOR when it unparcels, so the name and its
     * static final form must stay.
     */
    public static final Creator<NegativeReason> CREATOR = new Creator<NegativeReason>() {
        @Override
        public NegativeReason createFromParcel(Parcel in) {
            return new NegativeReason(in);
        }

        @Override
        public NegativeReason[] newArray(int size) {
            return new NegativeReason[size];
        }
    };
}
