/*
 * Maps the integer payment type IDs used by PaymentRouter to constants. fromValue scans every
 * constant and returns UNKNOWN when nothing matches. For example, 11 gives PAY_CODE_ALI, while 99
 * gives UNKNOWN.
 */
package com.rt.fresh.payment.factory;

public enum PaymentCode {
    UNKNOWN(0),
    PAY_CODE_ALI(11),
    PAY_CODE_CASHCARD(14),
    PAY_CODE_WECHAT(20),
    PAY_CODE_UNION(23);

    private int value;

    private PaymentCode(int value) {
        this.value = value;
    }

    public static PaymentCode fromValue(int value) {
        for (PaymentCode type : values()) {
            if (value == type.getValue()) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public int getValue() {
        return value;
    }

}
