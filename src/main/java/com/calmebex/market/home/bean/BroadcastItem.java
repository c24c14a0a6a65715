/*
 * Plain holder of one broadcast line's title, type, url and position, with no checks on what is
 * set.
 */
package com.calmebex.market.home.bean;


/**
 * One news line of the home broadcast block.
 */
public class BroadcastItem {

    private String title;
    /**
     * An int, so an item whose type was never set reads 0 while the String fields read null.
     */
    private int type;
    private String url;
    /**
     * Position is kept as a String, not a number.
     */
    private String position;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
