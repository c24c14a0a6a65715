/*
 * Holds a single bind token string, set and read through its accessors.
 */
package com.calmebex.market.common.bean.newbean;

public class BindPhoneEntity
{
    String bindToken;

    public String getBindToken() {
        return bindToken;
    }

    public void setBindToken(String bindToken) {
        this.bindToken = bindToken;
    }
}
