/*
 * Serializable group-buy state: remaining time, participant count and an on/off flag.
 */
package com.wellavia.datamodel.valuebean.bean.detail;

import java.io.Serializable;

public class GroupBuy implements Serializable {

	/** 剩余时间 */
	private long leftTime;

	/** 拼团人数 */
	private int countNum;

	/** 是否团购 */
	private boolean isGroupBuy;

	public long getLeftTime() {
		return leftTime;
	}

	/**
	 * Takes an int and widens it into the long field, so only values within int range can be set.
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
	 * Any nonzero int becomes true; for example 2 and -1 both set the flag, and only 0 clears it.
	 */
	public void setIsGroupBuy(int isGroupBuy) {
		this.isGroupBuy = (isGroupBuy != 0);
	}

	public boolean isGroupBuy() {
		return isGroupBuy;
	}
}
