/*
 * Holds a single status string, null until set, with plain accessors.
 */
package com.calmebex.market.order.bean;

public class DefaultAddressBean {
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
