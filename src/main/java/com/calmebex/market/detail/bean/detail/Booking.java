/*
 * Parcelable holder of a merchandise's booking data: an int status, a long leftTime and five
 * strings. isNeedMsg and isNeedOrder are strings, not booleans, so their values are whatever text
 * was set. The Parcel constructor and writeToParcel handle all seven fields in one order, and
 * CREATOR rebuilds instances for the platform.
 */
package com.calmebex.market.detail.bean.detail;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The booking (reservation) state of a merchandise.
 */
public class Booking implements Parcelable {
    private int status;
    /**
     * A count kept as a String, not a number, so it is stored and returned as given with no
     * arithmetic here.
     */
    private String countNum;
    /**
     * A stored long that does not count down by itself, so it reflects the moment it was set; it
     * travels through readLong and writeLong.
     */
    private long leftTime;
    private String reservationId;
    private String sellStartTime;
    private String isNeedMsg;
    private String isNeedOrder;

    public Booking() {
    }

    /**
     * The long leftTime is third, between two strings, so reading it with readString or moving it
     * breaks every field after it.
     */
    protected Booking(Parcel in) {
        status = in.readInt();
        countNum = in.readString();
        leftTime = in.readLong();
        reservationId = in.readString();
        sellStartTime = in.readString();
        isNeedMsg = in.readString();
        isNeedOrder = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeString(countNum);
        dest.writeLong(leftTime);
        dest.writeString(reservationId);
        dest.writeString(sellStartTime);
        dest.writeString(isNeedMsg);
        dest.writeString(isNeedOrder);
    }

    public static final Creator<Booking> CREATOR = new Creator<Booking>() {
        @Override
        public Booking createFromParcel(Parcel in) {
            return new Booking(in);
        }

        @Override
        public Booking[] newArray(int size) {
            return new Booking[size];
        }
    };

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCountNum() {
        return countNum;
    }

    public void setCountNum(String countNum) {
        this.countNum = countNum;
    }

    public long getLeftTime() {
        return leftTime;
    }

    public void setLeftTime(long leftTime) {
        this.leftTime = leftTime;
    }

    public String getReservationId() {
        return reservationId;
    }

    public void setReservationId(String reservationId) {
        this.reservationId = reservationId;
    }

    public String getSellStartTime() {
        return sellStartTime;
    }

    public void setSellStartTime(String sellStartTime) {
        this.sellStartTime = sellStartTime;
    }

    public String getIsNeedMsg() {
        return isNeedMsg;
    }

    public void setIsNeedMsg(String isNeedMsg) {
        this.isNeedMsg = isNeedMsg;
    }

    public String getIsNeedOrder() {
        return isNeedOrder;
    }

    public void setIsNeedOrder(String isNeedOrder) {
        this.isNeedOrder = isNeedOrder;
    }
}
