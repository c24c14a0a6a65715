/*
 * Serializable, mutable holder for a home module entry: a title, a parent title and a url, all set
 * together by the constructor and changeable through setters, with no validation or null checks on
 * any field.
 */
package com.calmebex.market.track.bean;

import java.io.Serializable;

public class HomeModuleBean implements Serializable {

    private String title;
    private String paretnTitle;
    private String url;

    public HomeModuleBean(String title, String paretnTitle, String url) {
        this.title = title;
        this.paretnTitle = paretnTitle;
        this.url = url;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getParetnTitle() {
        return paretnTitle;
    }

    public void setParetnTitle(String paretnTitle) {
        this.paretnTitle = paretnTitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
