/*
 * Carries a tag list, a title and a message as a Parcelable. Fields are written in one order and
 * read back in the same order by the protected constructor that CREATOR calls.
 */
package com.calmebex.market.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.calmebex.market.common.bean.newbean.MTag;

import java.util.ArrayList;

public class ExceptionCampaignInfo implements Parcelable {
    public ArrayList<MTag> type_tags;
    public String title;
    public String msg;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the constructor's read order; a null list round-trips as
        // null.
        dest.writeTypedList(this.type_tags);
        dest.writeString(this.title);
        dest.writeString(this.msg);
    }

    public ExceptionCampaignInfo() {
    }

    protected ExceptionCampaignInfo(Parcel in) {
        // Reads in write order, with MTag.CREATOR rebuilding each tag.
        this.type_tags = in.createTypedArrayList(MTag.CREATOR);
        this.title = in.readString();
        this.msg = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances; newArray returns an array filled
     * with nulls.
     */
    public static final Parcelable.Creator<ExceptionCampaignInfo> CREATOR = new Parcelable.Creator<ExceptionCampaignInfo>() {
        @Override
        public ExceptionCampaignInfo createFromParcel(Parcel source) {
            return new ExceptionCampaignInfo(source);
        }

        @Override
        public ExceptionCampaignInfo[] newArray(int size) {
            return new ExceptionCampaignInfo[size];
        }
    };
}
