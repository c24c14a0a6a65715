/*
 * Serializable pair of strings with plain accessors; with no explicit serialVersionUID, its stream
 * identifier is computed from the class shape.
 */
package com.calmebex.market.search.bean;

import java.io.Serializable;

public class CampaignEntity implements Serializable {
    private String query_s;//活动名称
    private String url;//活动图片链接

    public String getQuery_s() {
        return query_s;
    }

    public void setQuery_s(String query_s) {
        this.query_s = query_s;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
