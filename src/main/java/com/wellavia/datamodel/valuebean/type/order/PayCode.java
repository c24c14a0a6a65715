/*
 * Converts between integer payment codes and PayCode constants; the codes are sparse and
 * unordered, so fromValue checks each constant in turn rather than indexing.
 */
package com.wellavia.datamodel.valuebean.type.order;

public enum PayCode {
    UNKNOWN(0),
    PAY_HUODAOFUKUAN(6),
    PAY_ALIPAY(11),
    PAY_ALIPAY_INTERNATIONAL(28),
    PAY_CASHCARD(14),
    PAY_GOUWUJIN(19),
    PAY_YOUHUIQUAN(20),
    PAY_UNIONPAY(23),
    PAY_RT_WEIXINPAY(27),
    PAY_WEIXINPAY(200),
    PAY_WEIXINPAY_INTERNATIONAL(32);

    private final int value;

    PayCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static PayCode fromValue(int value) {
        for (PayCode type :
                PayCode.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        // Any code without a constant, such as 1 or 12, maps to UNKNOWN.
        return UNKNOWN;
    }
}
