package com.calmebex.market.account.message.bean;

/**
 * The number of unread messages of the message centre (messageGetMessageCount).
 */
public class NetMessageCount {

    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
