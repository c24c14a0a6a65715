/*
 * Maps integer codes to captcha delivery kinds: from scans the constants in declaration order for
 * a matching value, and falls back to NONE for unknown codes.
 */
package com.calmebex.market.account.bean;

public enum GetCaptchaUserType {
    NONE(0), MAIL(1), PHONE(2);

    private final int value;

    private GetCaptchaUserType(int value) {
        this.value = value;
    }

    public static GetCaptchaUserType from(int value) {
        GetCaptchaUserType[] types = GetCaptchaUserType.values();
        for (GetCaptchaUserType type: types) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return NONE;
    }

    public int getValue() {
        return value;
    }
}
