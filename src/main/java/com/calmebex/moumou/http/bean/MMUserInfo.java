/*
 * Serializable holder of the user-info fields with no logic; id is a primitive long, so it reads 0
 * when never set, while both names read null.
 */
package com.calmebex.moumou.http.bean;

import java.io.Serializable;

/**
 * The chat user as the user-info request returns it.
 */
public class MMUserInfo implements Serializable {
    private long id;
    private String userName;
    private String nickName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
