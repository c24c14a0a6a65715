/*
 * Holds a picture's URL with its width and height as given. The second constructor copies these
 * three values from a table row, so a null row throws NullPointerException.
 */
package com.calmebex.moumou.storage.bean;

import com.calmebex.moumou.storage.table.MMTBPicture;

/**
 * Size of a chat picture, by its URL.
 */
public class MMPictureBean {
    private String url;
    /**
     * Width and height are not checked; zero or negative values are kept as given.
     */
    private int width;
    private int height;

    public MMPictureBean(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public MMPictureBean(MMTBPicture tb) {
        this(tb.getUrl(), tb.getWidth(), tb.getHeight());
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
