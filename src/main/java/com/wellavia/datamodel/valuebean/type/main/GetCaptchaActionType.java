/*
 * Converts between integer codes and captcha action kinds, where fromValue scans values() in
 * declaration order.
 */
package com.wellavia.datamodel.valuebean.type.main;

public enum GetCaptchaActionType {
    NONE(0),
    REGISTER(1),
    RESET_PASSWORD(2);

    private final int value;

    GetCaptchaActionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static GetCaptchaActionType fromValue(int value) {
        for (GetCaptchaActionType actionType :
                GetCaptchaActionType.values()) {
            if (actionType.getValue() == value)
                return actionType;
        }
        // Codes outside 0 to 2, such as 5, yield NONE, so callers never receive null.
        return NONE;
    }
}
