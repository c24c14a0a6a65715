/*
 * Serializable bean for one merchant: id, name, numeric status, logo and link, plus whether a
 * complaint is unfinished and that complaint's group id. The id is a long here, unlike
 * MMRecentMerchant, which keeps it as a String. The status is an int here, unlike MMChatEnvInfo,
 * which keeps it as a String. Unset fields keep the Java defaults.
 */
package com.calmebex.moumou.http.bean;

import java.io.Serializable;

public class MMMerchant implements Serializable{
    /**商家ID */
    private  long   merchantID;
    /**商家名称*/
    private  String merchantName;
    /**商家状态*/
    private  int    merchantStaus;
    /**商家logo url*/
    private  String merchantLogo;
    /**商家链接*/
    private  String merchantURL ;
    /**是否有未完成的投诉*/
    private boolean hasUnFinishedComplaint;
    /** 未完成投诉的群组ID*/
    private long unFinishedComplaintGroupId;


    public long getMerchantID() {
        return merchantID;
    }

    public void setMerchantID(long merchantID) {
        this.merchantID = merchantID;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    /**
     * The accessor names copy the field spelling merchantStaus, so any name-based property mapping
     * sees that spelling rather than merchantStatus.
     */
    public int getMerchantStaus() {
        return merchantStaus;
    }

    public void setMerchantStaus(int merchantStaus) {
        this.merchantStaus = merchantStaus;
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
}
