/*
 * Holds the home page response: content blocks, default search words and a version string. Setters
 * clear and refill the lists created with the object, so getters keep returning the same list
 * objects, and a null version becomes an empty string.
 */
package com.calmebex.market.home.model;

import com.calmebex.market.home.bean.HomeBlock;

import java.util.ArrayList;

public class RespGetHomePage {
    private ArrayList<HomeBlock> content = new ArrayList<HomeBlock>();
    private ArrayList<String> searchDefault = new ArrayList<String>();
    private String version = "";

    public ArrayList<HomeBlock> getContent() {
        return content;
    }

    public ArrayList<String> getSearchDefault() {
        return searchDefault;
    }

    public String getVersion() {
        return version;
    }

    public void setContent(ArrayList<HomeBlock> content) {
        // Clearing first makes each call replace earlier content instead of appending to it.
        this.content.clear();
        this.content.addAll(content);
    }

    public void setSearchDefault(ArrayList<String> searchDefault) {
        this.searchDefault.clear();
        this.searchDefault.addAll(searchDefault);
    }

    public void setVersion(String version) {
        this.version = version == null ? "" : version;
    }

}
