/*
 * Holds group-buy state (time left, participant count, whether joining is possible and sale tags).
 * It moves this state across a Parcel as a long, an int, a byte and a string list, in that order.
 */
package com.calmebex.market.detail.bean.detail;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GroupBuy implements Parcelable {

    private long leftTime;// 剩余时间
    private int countNum; // 参团人数
    private boolean isGroupBuy; // 是否可参团
    private List<String> saleTags; // 销售标签

    public long getLeftTime() {
        return leftTime;
    }

    /**
     * Takes an int and widens it into the long field, so values beyond the int range cannot be set
     * through this method.
     */
    public void setLeftTime(int leftTime) {
        this.leftTime = leftTime;
    }

    public int getCountNum() {
        return countNum;
    }

    public void setCountNum(int countNum) {
        this.countNum = countNum;
    }

    /**
     * Accepts an int flag: any nonzero value, such as 1 or 2, becomes true, and only 0 becomes
     * false.
     */
    public void setIsGroupBuy(int isGroupBuy) {
        this.isGroupBuy = (isGroupBuy != 0);
    }

    public boolean isGroupBuy() {
        return isGroupBuy;
    }

    public List<String> getSaleTags() {
        return saleTags;
    }

    public void setSaleTags(List<String> saleTags) {
        this.saleTags = saleTags;
    }

    public GroupBuy() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(leftTime);
        dest.writeInt(countNum);
        // The boolean travels as a byte, 1 or 0, which the Parcel constructor turns back with !=
        // 0.
        dest.writeByte(isGroupBuy ? (byte) 1 : (byte) 0);
        dest.writeStringList(saleTags);
    }

    protected GroupBuy(Parcel in) {
        leftTime = in.readLong();
        countNum = in.readInt();
        isGroupBuy = in.readByte() != 0;
        saleTags = in.createStringArrayList();
    }

    public static final Creator<GroupBuy> CREATOR = new Creator<GroupBuy>() {
        @Override
        public GroupBuy createFromParcel(Parcel in) {
            return new GroupBuy(in);
        }

        @Override
        public GroupBuy[] newArray(int size) {
            return new GroupBuy[size];
        }
    };
}
