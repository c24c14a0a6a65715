package com.calmebex.market.common.shake.bean;

/**
 * Answer of the shake coupon and captcha calls: its state code and the message shown.
 */
public class ShakeResult {
    private int state;
    private String info;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
