/*
 * Maps the captcha channel code to a constant: 0 none, 1 mail, 2 phone.
 */
package com.calmebex.market.javasupport.type.main;

public enum GetCaptchaUserType {

    NONE(0),
    MAIL(1),
    PHONE(2);

    private final int value;

    private GetCaptchaUserType(int value) {
        this.value = value;
    }

    /**
     * An unmatched code, for example 5, falls back to NONE.
     */
    public static GetCaptchaUserType fromValue(int value) {
        for (GetCaptchaUserType gt : values()) {
            if (gt.getValue() == value) {
                return gt;
            }
        }
        return NONE;
    }

    public int getValue() {
        return value;
    }
}
