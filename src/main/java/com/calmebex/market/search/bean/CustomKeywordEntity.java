/*
 * Serializable holder of two strings with plain accessors and no logic; both stay null until they
 * are set.
 */
package com.calmebex.market.search.bean;

import java.io.Serializable;

public class CustomKeywordEntity implements Serializable {

    private String query_s;//小提示
    private String phone;//免流取url

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getQuery_s() {
        return query_s;
    }

    public void setQuery_s(String query_s) {
        this.query_s = query_s;
    }
}
