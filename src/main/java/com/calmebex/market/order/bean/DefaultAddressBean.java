package com.calmebex.market.order.bean;

public class DefaultAddressBean {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
