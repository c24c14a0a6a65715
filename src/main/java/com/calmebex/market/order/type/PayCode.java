/*
 * Maps integer payment-method codes to enum constants and back. fromValue scans the constants in
 * declaration order and returns the first one whose code equals the input.
 */
package com.calmebex.market.order.type;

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
    PAY_WEIXINPAY_INTERNATIONAL(32),
    PAY_BESTPAY(33),
    PAY_BAIDUWALLETPAY(34),
    PAY_ABC_PAY(35),
    PAY_CCB_PAY(36),
    PAY_ALI_HUA_BEI(37);

    private final int value;

    PayCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static PayCode fromValue(int value) {
        for (PayCode payCode : values()) {
            if(payCode.getValue() == value) {
                return payCode;
            }
        }

        // Any code outside the declared set, for example 1, yields UNKNOWN rather than null.
        return UNKNOWN;
    }
}
