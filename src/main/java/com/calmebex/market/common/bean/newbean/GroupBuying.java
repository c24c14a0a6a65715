/*
 * Holds a group-buy activity's remaining time and remaining count, plus an int flag exposed as a
 * boolean.
 */
package com.calmebex.market.common.bean.newbean;

public class GroupBuying {

    private long leftTime;  //活动剩余时间
    private int countNum;   //活动剩余件数
    private int isGroupBuy; //是否为团购商品 【0:不是】，【1：是】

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

    public boolean getIsGroupBuy() {
        // Only a stored 1 reads as true; 0 and any other value, such as 2, read as false.
        return isGroupBuy == 1;
    }

    public void setIsGroupBuy(int isGroupBuy) {
        this.isGroupBuy = isGroupBuy;
    }
}
