package com.calmebex.market.home.bean;


/**
 * The normal and pressed image urls of a home icon or float button.
 */
public class Pic {

    private String normal;
    private String pressed;

    public String getNormal() {
        return normal;
    }

    public void setNormal(String normal) {
        this.normal = normal;
    }

    public String getPressed() {
        return pressed;
    }

    public void setPressed(String pressed) {
        this.pressed = pressed;
    }
}
