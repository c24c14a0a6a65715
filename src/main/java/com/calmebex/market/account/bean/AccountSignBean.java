package com.calmebex.market.account.bean;

/**
 * Answer of the daily sign-in (miscSignin): the points added (0 when not signed), a code (507
 * asks the user to go on in the app) and the message shown.
 */
public class AccountSignBean {

    private int signAddScore;
    private int code;
    private String msg;

    public int getSignAddScore() {
        return signAddScore;
    }

    public void setSignAddScore(int signAddScore) {
        this.signAddScore = signAddScore;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
