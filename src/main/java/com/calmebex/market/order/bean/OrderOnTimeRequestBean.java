/*
 * A Serializable holder for order-submission request parameters. It carries a cart item string, a
 * data string, a sequence value, a pay code, an optional deadline and two integer flags, each with
 * a plain getter and setter.
 */
package com.calmebex.market.order.bean;

import java.io.Serializable;

/**
 * 提交订单的请求参数
 *
 */
public class OrderOnTimeRequestBean implements Serializable {
    private String currentItem; //受限制业务品购物车编号
    private String data; //订单链表

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(String currentItem) {
        this.currentItem = currentItem;
    }

    public int getmPayCode() {
        return mPayCode;
    }

    public void setmPayCode(int mPayCode) {
        this.mPayCode = mPayCode;
    }

    private String seq;
    /**
     * Like the other int fields, this reads as 0 until it is set.
     */
    private int mPayCode;

    public Long getSelectedDeadline() {
        return selectedDeadline;
    }

    public void setSelectedDeadline(Long selectedDeadline) {
        this.selectedDeadline = selectedDeadline;
    }

    /**
     * A boxed Long, so unlike the int fields it stays null when no deadline has been set. Callers
     * unboxing it must check for null first.
     */
    private Long selectedDeadline;

    public int getIs_overseas() {
        return is_overseas;
    }

    public void setIs_overseas(int is_overseas) {
        this.is_overseas = is_overseas;
    }

    private int is_overseas; //是否跨境下单(仅购物单)

    public int getIs_seperate() {
        return is_seperate;
    }

    public void setIs_seperate(int is_seperate) {
        this.is_seperate = is_seperate;
    }

    private int is_seperate;     //非顺丰/顺丰  订单拆分 单
}
