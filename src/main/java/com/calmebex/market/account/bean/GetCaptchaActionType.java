/*
 * Maps each action to a fixed int code and back.
 */
package com.calmebex.market.account.bean;

public enum GetCaptchaActionType {
    NONE(0),
    REGISTER(1),
    RESET_PASSWORD(2);

    private final int value;

    GetCaptchaActionType(int value){
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans values() for a matching code. Any unmatched value, such as 7, returns NONE, the same
     * result as 0.
     */
    public static GetCaptchaActionType from(int value) {
        for (GetCaptchaActionType item : values()) {
            if (item.getValue() ==value) {
                return item;
            }
        }
        return NONE;
    }
}
