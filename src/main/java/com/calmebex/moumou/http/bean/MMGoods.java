/*
 * A Serializable bean for one product's title and img. Both start null, and the setters store
 * whatever they are given.
 */
package com.calmebex.moumou.http.bean;

import java.io.Serializable;

/**
 * A product of an order package.
 */
public class MMGoods implements Serializable {
    private String title;
    private String img;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
