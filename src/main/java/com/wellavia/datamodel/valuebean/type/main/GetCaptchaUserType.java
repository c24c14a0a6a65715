/*
 * Converts between integer codes and captcha user kinds, with each constant keeping its own code
 * for getValue.
 */
package com.wellavia.datamodel.valuebean.type.main;

public enum GetCaptchaUserType {
    NONE(0),
    MAIL(1),
    PHONE(2);

    private final int value;

    GetCaptchaUserType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static GetCaptchaUserType fromValue(int value) {
        for (GetCaptchaUserType type :
                GetCaptchaUserType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        // Any unmatched code, such as 3, maps to NONE instead of null.
        return NONE;
    }
}
