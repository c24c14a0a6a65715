/*
 * Serializable holder for one welcome-screen entry: the splash image address, the background image
 * for its action button, and the link that button opens. WelcomeFragment shows the button only
 * when both of the last two are non-empty.
 */
package com.calmebex.market.start.bean;

import java.io.Serializable;

/**
 * 实体类
 */
public class WelcomItem implements Serializable {

    /**
     * 闪屏图片
     */
    private String img;
    /**
     * 按钮背景图
     */
    private String imgbg;
    /**
     * 跳转链接
     */
    private String url ;


    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImgbg() {
        return imgbg;
    }

    public void setImgbg(String imgbg) {
        this.imgbg = imgbg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
