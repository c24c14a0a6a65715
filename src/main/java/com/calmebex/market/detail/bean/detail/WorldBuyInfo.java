/*
 * Keeps a description and an image string with plain getters and setters; unlike the other beans
 * here, it is not Parcelable.
 */
package com.calmebex.market.detail.bean.detail;

/**
 * The world-buy (cross-border) note of a merchandise.
 */
public class WorldBuyInfo {
    private String desc;
    private String img;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
