/*
 * Serializable two-string holder with plain accessors; with no explicit serialVersionUID, adding
 * or removing a field changes its computed stream identifier, and older streams can then no longer
 * be read.
 */
package com.calmebex.market.search.bean;

import java.io.Serializable;

public class ContentEntity implements Serializable {
    private String query_s_all;//底层页面列表
    private String query_s_sub;//底层页面标题

    public String getQuery_s_all() {
        return query_s_all;
    }

    public void setQuery_s_all(String query_s_all) {
        this.query_s_all = query_s_all;
    }

    public String getQuery_s_sub() {
        return query_s_sub;
    }

    public void setQuery_s_sub(String query_s_sub) {
        this.query_s_sub = query_s_sub;
    }
}
