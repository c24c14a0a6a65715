/*
 * Wraps one user-info object in a Serializable holder; serializing it works only if MMUserInfo is
 * serializable too.
 */
package com.calmebex.moumou.http.base;

import com.calmebex.moumou.http.bean.MMUserInfo;

import java.io.Serializable;

public class MMNetUserInfo implements Serializable{


    public MMUserInfo userInfo;

    public MMUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(MMUserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
