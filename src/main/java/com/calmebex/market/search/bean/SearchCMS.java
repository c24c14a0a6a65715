/*
 * API response typed on itself, carrying an int isActivity value and a link string, with plain
 * accessors and no checks.
 */
package com.calmebex.market.search.bean;

import com.calmebex.market.base.ApiResponse;

public class SearchCMS extends ApiResponse<SearchCMS>{
    private int isActivity;
    private String link;

    public int getIsActivity() {
        return isActivity;
    }

    public void setIsActivity(int isActivity) {
        this.isActivity = isActivity;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
