/*
 * Bean for group-buy data: a 0/1 flag, a remaining time in milliseconds and a required head count.
 */
package com.wellavia.datamodel.valuebean.bean;

public class GroupBuying {
    /** 拼单-是否是拼单特价 0.不是 1.是 */
    private int isGroupBuy;

    /** 拼单成团剩余时间（单位为毫秒ms） */
    private long leftTime;

    /** 成团集齐所需人数（拼单特价专用） */
    private int countNum;


    public long getLeftTime() {
        return leftTime;
    }

    public int getCountNum() {
        return countNum;
    }
    public void setLeftTime(long leftTime) {
        this.leftTime = leftTime;
    }

    public void setCountNum(int countNum) {
        this.countNum = countNum;
    }
    /**
     * Returns true only when the stored int is exactly 1. Values such as 0, 2 or -1 all read as
     * false, even though the setter stores any int.
     */
    public boolean getIsGroupBuy() {
        return isGroupBuy == 1;
    }

    public void setIsGroupBuy(int isGroupBuy) {
        this.isGroupBuy = isGroupBuy;
    }
}
