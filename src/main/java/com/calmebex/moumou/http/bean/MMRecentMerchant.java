/*
 * Describes one recently contacted merchant for a conversation list: id, name, status, logo, link,
 * complaint state, unread count and the last message with its time. It implements Android's
 * Parcelable, so it can be passed between components. writeToParcel flattens the fields, and
 * CREATOR rebuilds an object through the private Parcel constructor. That constructor must read
 * the fields in exactly the order they were written.
 */
package com.calmebex.moumou.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MMRecentMerchant implements Parcelable {

    /**商家ID*/
    private String merchantID;
    /**商家名称*/
    private String merchantName;
    /**商家状态*/
    private int merchantStatus;
    /**商家logo url*/
    private String merchantLogo;
    /**商家链接*/
    private String merchantURL;
    /**是否有未完成的投诉,true:有 false:无*/
    private boolean hasUnFinishedComplaint;
    /** 未完成投诉的群组ID*/
    private long unFinishedComplaintGroupId;
    /**未读消息数*/
    private int unreadMsgCount;
    /**最后一条消息时间*/
    private long lastMsgTime;
    /**最后一条消息*/
    private String lastMsg;

    /**
     * Builds an empty instance whose fields keep the Java defaults, to be filled through the
     * setters.
     */
    public MMRecentMerchant() {

    }

    /**
     * Returns 0 because none of the written fields are file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Writes ten values in a fixed order: String, String, int, String, String, byte, long, int,
     * long, String. The Parcel constructor below reads them back in that same order, so adding or
     * moving a field means changing both places together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.merchantID);
        dest.writeString(this.merchantName);
        dest.writeInt(this.merchantStatus);
        dest.writeString(this.merchantLogo);
        dest.writeString(this.merchantURL);
        // Parcel is written here without a boolean call, so the flag is stored as byte 1 for true
        // and 0 for false.
        dest.writeByte(hasUnFinishedComplaint ? (byte) 1 : (byte) 0);
        dest.writeLong(this.unFinishedComplaintGroupId);
        dest.writeInt(this.unreadMsgCount);
        dest.writeLong(this.lastMsgTime);
        dest.writeString(this.lastMsg);
    }

    /**
     * Reads the values in the order writeToParcel wrote them. A mismatch would put, for example,
     * the unread count into the wrong field.
     */
    private MMRecentMerchant(Parcel in) {
        this.merchantID = in.readString();
        this.merchantName = in.readString();
        this.merchantStatus = in.readInt();
        this.merchantLogo = in.readString();
        this.merchantURL = in.readString();
        // Any nonzero byte reads back as true, so a written 1 gives true and a written 0 gives
        // false.
        this.hasUnFinishedComplaint = in.readByte() != 0;
        this.unFinishedComplaintGroupId = in.readLong();
        this.unreadMsgCount = in.readInt();
        this.lastMsgTime = in.readLong();
        this.lastMsg = in.readString();
    }

    /**
     * Android uses this Creator to rebuild objects from a Parcel and to allocate typed arrays.
     */
    public static final Parcelable.Creator<MMRecentMerchant> CREATOR = new Parcelable.Creator<MMRecentMerchant>() {
        @Override
        public MMRecentMerchant createFromParcel(Parcel source) {
            return new MMRecentMerchant(source);
        }

        @Override
        public MMRecentMerchant[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new MMRecentMerchant[size];
        }
    };

    public String getMerchantID() {
        return merchantID;
    }

    public void setMerchantID(String merchantID) {
        this.merchantID = merchantID;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public int getMerchantStatus() {
        return merchantStatus;
    }

    public void setMerchantStatus(int merchantStatus) {
        this.merchantStatus = merchantStatus;
    }

    public String getMerchantLogo() {
        return merchantLogo;
    }

    public void setMerchantLogo(String merchantLogo) {
        this.merchantLogo = merchantLogo;
    }

    public String getMerchantURL() {
        return merchantURL;
    }

    public void setMerchantURL(String merchantURL) {
        this.merchantURL = merchantURL;
    }

    public boolean isHasUnFinishedComplaint() {
        return hasUnFinishedComplaint;
    }

    public void setHasUnFinishedComplaint(boolean hasUnFinishedComplaint) {
        this.hasUnFinishedComplaint = hasUnFinishedComplaint;
    }

    public long getUnFinishedComplaintGroupId() {
        return unFinishedComplaintGroupId;
    }

    public void setUnFinishedComplaintGroupId(long unFinishedComplaintGroupId) {
        this.unFinishedComplaintGroupId = unFinishedComplaintGroupId;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }
}
