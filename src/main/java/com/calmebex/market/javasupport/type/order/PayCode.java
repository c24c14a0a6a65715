/*
 * Maps integer pay codes to named payment constants. The constants are not declared in value
 * order, which does not matter to fromValue because it scans all of them; an unmatched code such
 * as 1 gives UNKNOWN.
 */
package com.calmebex.market.javasupport.type.order;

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

    private PayCode(int value) {
        this.value = value;
    }

    public static PayCode fromValue(int val) {
        for (PayCode type : values())
            if (type.getValue() == val)
                return type;
        return UNKNOWN;
    }

    public int getValue() {
        return value;
    }
}
