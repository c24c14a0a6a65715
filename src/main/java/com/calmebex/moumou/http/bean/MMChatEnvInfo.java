/*
 * Carries the state of one chat session as a Serializable bean. This covers the session group id,
 * merchant details, the unfinished complaint, chatting, queuing and evaluation flags, an
 * identifier string and a list of portal settings. Fields never set keep the Java defaults: 0 for
 * the ids, false for the flags and null for the strings and the list. Two of the flags each have a
 * pair of setters that write the same field.
 */
package com.calmebex.moumou.http.bean;

import java.io.Serializable;
import java.util.List;

public class MMChatEnvInfo implements Serializable{


    /**groupid :会话群组ID*/
    private  long groupId;
    /**
     *  商家ID*/
    private long merchantID;
    /**商家名称*/
    private String merchantName;
    /**商家状态*/
    private String merchantStatus;
    /**商家logo url*/
    private String merchantLogo;
    /**商品sku url*/
    private String skuUrl;
    /**商家链接*/
    private String merchantURL;
    /**是否有未完成的投诉,true:有 false:无*/
    private boolean hasUnFinishedComplaint;
    /** 未完成投诉的群组ID*/
    private long unFinishedComplaintGroupId;
    /**是否正在聊天中*/
    private boolean isChatting;
    /** 是否在排队  */
    private boolean isQueuing;
    /** 排队消息 */
    private String queueMsg;
    /** 用户是否已评价 */
    private boolean isEvaluate;
    /**
     * Plain string identifier with no format checked here; it is null until setUuid is called.
     */
    private String uuid;
    /** 门户配置项列表 */
    private List<MMPortalConfig> configList;

    public boolean isQueuing() {
        return isQueuing;
    }

    /**
     * Writes the same field as setQueuing further down, so whichever of the two runs last decides
     * the value.
     */
    public void setIsQueuing(boolean isQueuing) {
        this.isQueuing = isQueuing;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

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

    public String getMerchantStatus() {
        return merchantStatus;
    }

    public void setMerchantStatus(String merchantStatus) {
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

    public String getSkuUrl() {
        return skuUrl;
    }

    public void setSkuUrl(String skuUrl) {
        this.skuUrl = skuUrl;
    }

    public boolean isChatting() {
        return isChatting;
    }

    /**
     * Writes the same field as setChatting further down; whichever of the two runs last decides
     * the value.
     */
    public void setIsChatting(boolean isChatting) {
        this.isChatting = isChatting;
    }

	/**
	 * Second setter for isQueuing, with the same effect as setIsQueuing.
	 */
	public void setQueuing(boolean queuing) {
		this.isQueuing = queuing;
	}
	
	/**
	 * Second setter for isChatting, with the same effect as setIsChatting.
	 */
	public void setChatting(boolean chatting) {
		this.isChatting = chatting;
	}

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }


	/**
	 * Sets isEvaluate, which isEvaluate() reports; it stays false until set.
	 */
	public void setEvaluate(boolean evaluate) {
		
		this.isEvaluate = evaluate;
	}
	
	public boolean isEvaluate() {
		return isEvaluate;
	}
	
	public String getQueueMsg() {
		return queueMsg;
	}

	public void setQueueMsg(String queueMsg) {
		this.queueMsg = queueMsg;
	}


    /**
     * Returns the stored list reference itself, so changes made to it show up in this object. It
     * is null until setConfigList is called.
     */
    public List<MMPortalConfig> getConfigList() {
        return configList;
    }

    public void setConfigList(List<MMPortalConfig> configList) {
        this.configList = configList;
    }
}
