/*
 * Serializable holder of a tag's content text and color string; both start null and change only
 * through the setters.
 */
package com.calmebex.market.order.bean;

import java.io.Serializable;

public class SupportStoreTag implements Serializable {
    private String content;
    private String color;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
