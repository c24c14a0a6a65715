/*
 * Holds a flash sale's data: an integer activity flag, a price string, an activity sequence, begin
 * and end date-time strings, and a countdown stored as a long. It is passed between components as
 * a Parcelable. The parcel order differs from the declaration order, with act_seq placed right
 * after sm_price, and the Parcel constructor reads in exactly the order writeToParcel writes. Both
 * must be kept in step.
 */
package com.calmebex.market.detail.bean.detail;

import android.os.Parcel;
import android.os.Parcelable;

public class Seckill implements Parcelable {
    private int act_flag = 0;

    private String sm_price = "";

    private String beginDateTime = "";

    private String endDateTime = "";

    private long countdown = 0;

    /**
     * Unlike the other strings, this one has no initialiser and is null until it is set or read
     * from a parcel.
     */
    private String act_seq;

    public Seckill() {
    }

    protected Seckill(Parcel in) {
        act_flag = in.readInt();
        sm_price = in.readString();
        act_seq = in.readString();
        beginDateTime = in.readString();
        endDateTime = in.readString();
        countdown = in.readLong();
    }

    public int getAct_flag() {
        return act_flag;
    }

    public void setAct_flag(int act_flag) {
        this.act_flag = act_flag;
    }

    public String getSm_price() {
        return sm_price;
    }

    public void setSm_price(String sm_price) {
        this.sm_price = sm_price;
    }

    public String getAct_seq() {
        return act_seq;
    }

    public void setAct_seq(String act_seq) {
        this.act_seq = act_seq;
    }

    public String getBeginDateTime() {
        return beginDateTime;
    }

    public void setBeginDateTime(String beginDateTime) {
        this.beginDateTime = beginDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    /**
     * Returns the countdown field. The getter and setter names differ, but both reach the same
     * value.
     */
    public long getResidue_time() {
        return countdown;
    }

    public void setCountdown(long countdown) {
        this.countdown = countdown;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(act_flag);
        dest.writeString(sm_price);
        dest.writeString(act_seq);
        dest.writeString(beginDateTime);
        dest.writeString(endDateTime);
        dest.writeLong(countdown);
    }

    public static final Creator<Seckill> CREATOR = new Creator<Seckill>() {
        @Override
        public Seckill createFromParcel(Parcel in) {
            return new Seckill(in);
        }

        @Override
        public Seckill[] newArray(int size) {
            return new Seckill[size];
        }
    };

}
