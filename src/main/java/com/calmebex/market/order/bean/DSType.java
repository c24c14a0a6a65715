/*
 * Maps int codes to four constants and back through from and getValue.
 */
package com.calmebex.market.order.bean;

/**
 * 快递的类型
 */
public enum DSType {
    SHOPMART(0),  // 默认的快递类型
    CALMEBEX_1(1),
    CALMEBEX_2(2),
    TRANSFER(3);

    private final int value;

    private DSType(int value) {
        this.value = value;
    }

    /**
     * Scans values() in order: from(2) returns the constant built with 2, and an unmatched code
     * such as 9 returns the one built with 0.
     */
    public static DSType from(int fromValue) {
        for (DSType value : DSType.values()) {
            if (value.getValue() == fromValue) return value;
        }
        return SHOPMART;
    }

    public int getValue() {
        return value;
    }
}
