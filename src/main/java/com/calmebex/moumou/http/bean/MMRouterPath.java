/*
 * Serializable pair of flags, isNative and logined, open both as public fields and through
 * accessors; both start false.
 */
package com.calmebex.moumou.http.bean;

import java.io.Serializable;

public class MMRouterPath implements Serializable{


    public boolean isNative;
    public boolean logined;

    public boolean isNative() {
        return isNative;
    }

    public void setNative(boolean aNative) {
        isNative = aNative;
    }

    public boolean isLogined() {
        return logined;
    }

    public void setLogined(boolean logined) {
        this.logined = logined;
    }
}
