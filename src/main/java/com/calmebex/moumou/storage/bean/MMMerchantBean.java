/*
 * Holds one merchant conversation entry (identity, name, logo, last message, unread count, status
 * and open-complaint data) so it can move between the network layer, the Realm table and Android
 * components. It can be built from an HTTP MMRecentMerchant, from an MMTBMerchant database row, or
 * read back from a Parcel. The HTTP constructor multiplies the last-message time by 1000 and
 * forces the deleted flag to 0. The database constructor copies nine fields and leaves status and
 * complaint data at their defaults. writeToParcel and the private Parcel constructor must keep one
 * field order, since Parcel values carry no names.
 */
package com.calmebex.moumou.storage.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.calmebex.moumou.http.bean.MMRecentMerchant;
import com.calmebex.moumou.storage.table.MMTBMerchant;

/**
 * 摩店实体类
 */
public class MMMerchantBean implements Parcelable {

    private String userId;                  //用户ID
    private String merchantId;              //摩店ID
    private String merchantName;            //摩店名称
    private String merchantLogo;            //摩店Logo
    private String merchantURL;             //摩店URL
    /**
     * Starts at 0 so a bean made with the empty constructor shows no unread messages.
     */
    private int unreadCount = 0;            //未读消息数
    private long lastMsgTime;               //最新消息时间
    private String lastMsg;                 //最新消息
    /**
     * Stored as an int flag rather than a boolean; 0 is the value both the field default and the
     * HTTP constructor use.
     */
    private int isDeleted = 0;              //删除状态
    private int merchantStaus;              //摩店状态
    /**
     * Travels through a Parcel as an int, 1 for true and 0 for false.
     */
    private boolean hasUnFinishedComplaint; //是否有未完结的投诉
    private long unFinishedComplaintGroupId;//未完结投诉的id

    public MMMerchantBean() {
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them, with merchantId before userId;
     * swapping any read here or any write there shifts every later field into the wrong slot.
     */
    private MMMerchantBean(Parcel in) {
        merchantId = in.readString();
        userId = in.readString();
        merchantName = in.readString();
        merchantLogo = in.readString();
        merchantURL = in.readString();
        unreadCount = in.readInt();
        lastMsgTime = in.readLong();
        lastMsg = in.readString();
        isDeleted = in.readInt();
        merchantStaus = in.readInt();
        // Any int other than 1 becomes false; writeToParcel only ever writes 1 or 0.
        hasUnFinishedComplaint = in.readInt() == 1 ? true : false;
        unFinishedComplaintGroupId = in.readLong();

    }

    /**
     * 从HTTP接口摩店实体类获得初始化
     *
     * @param bean   HTTP摩店实例
     * @param userId 用户ID
     */
    public MMMerchantBean(MMRecentMerchant bean, String userId) {
        this.setMerchantId(bean.getMerchantID());
        this.setUserId(userId);
        this.setUnreadCount(bean.getUnreadMsgCount());
        this.setLastMsg(bean.getLastMsg());
        // Scaled by 1000 in long arithmetic, so a server value of 1600 is stored as 1600000; the
        // database constructor copies its time unscaled, so rows hold the already-scaled value.
        this.setLastMsgTime(bean.getLastMsgTime() * 1000L);
        this.setMerchantURL(bean.getMerchantURL());
        this.setMerchantName(bean.getMerchantName());
        this.setMerchantLogo(bean.getMerchantLogo());
        // A merchant built from the server always starts as not deleted, whatever the local row
        // held.
        this.setIsDeleted(0);
        this.setMerchantStaus(bean.getMerchantStatus());
        this.setHasUnFinishedComplaint(bean.isHasUnFinishedComplaint());
        this.setUnFinishedComplaintGroupId(bean.getUnFinishedComplaintGroupId());
    }

    /**
     * 从数据库检索的实体类生成
     *
     * @param tb 数据库的实例
     */
    public MMMerchantBean(MMTBMerchant tb) {
        // Only nine fields are copied here; merchantStaus, hasUnFinishedComplaint and
        // unFinishedComplaintGroupId keep their defaults of 0, false and 0.
        this.setIsDeleted(tb.getIsDeleted());
        this.setLastMsg(tb.getLastMsg());
        this.setLastMsgTime(tb.getLastMsgTime());
        this.setMerchantId(tb.getMerchantId());
        this.setMerchantLogo(tb.getMerchantLogo());
        this.setMerchantName(tb.getMerchantName());
        this.setMerchantURL(tb.getMerchantURL());
        this.setUnreadCount(tb.getUnreadCount());
        this.setUserId(tb.getUserId());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(merchantId);
        dest.writeString(userId);
        dest.writeString(merchantName);
        dest.writeString(merchantLogo);
        dest.writeString(merchantURL);
        dest.writeInt(unreadCount);
        dest.writeLong(lastMsgTime);
        dest.writeString(lastMsg);
        dest.writeInt(isDeleted);
        dest.writeInt(merchantStaus);
        // Boolean encoded as 1 or 0 to match the int read in the Parcel constructor.
        dest.writeInt(hasUnFinishedComplaint?1:0);
        dest.writeLong(unFinishedComplaintGroupId);

    }

    //Parcelable的反序列化
    public static final Creator<MMMerchantBean> CREATOR = new Creator<MMMerchantBean>() {
        @Override
        public MMMerchantBean createFromParcel(Parcel source) {
            // Delegates to the private constructor so reading stays in one place, in the same
            // order as writeToParcel.
            return new MMMerchantBean(source);
        }

        @Override
        public MMMerchantBean[] newArray(int size) {
            // Returns an array of nulls; the Parcel framework fills it.
            return new MMMerchantBean[size];
        }
    };

    /****************************************************************************
     *                                  Getters and Setters                     *
     ***************************************************************************/
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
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

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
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

    public int getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public int getMerchantStaus() {
        return merchantStaus;
    }

    public void setMerchantStaus(int merchantStaus) {
        this.merchantStaus = merchantStaus;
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
}
