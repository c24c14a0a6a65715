package com.calmebex.market.common.shake.bean;

/**
 * Answer of the shake coupon and captcha calls: its state code.
 */
public class ShakeResult {
    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
