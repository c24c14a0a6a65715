package com.calmebex.market.home.bean;


/**
 * A titled tag of a home banner with its background and text colors.
 */
public class Title {

    private String name;
    private String color;
    private String contentColor;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getContentColor() {
        return contentColor;
    }

    public void setContentColor(String contentColor) {
        this.contentColor = contentColor;
    }
}
