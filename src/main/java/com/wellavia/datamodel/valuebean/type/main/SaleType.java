/*
 * Ties each sale state to an integer code and a display label: fromValue turns a code into a
 * constant, and getName supplies the label for that constant.
 */
package com.wellavia.datamodel.valuebean.type.main;

public enum SaleType {
    /**
     * SALE_OK is the only negative code and also serves as the fallback in fromValue.
     */
    SALE_OK(-1),
    SALE_ADD(0),
    SALE_ORDER(1),
    SALE_LIMIT(2),
    SALE_REDUCE(3),
    SALE_SELLOUT(4),
    SALE_READY(5),
    SALE_ORDER_END(6),
    SALE_LIMIT_SELLOUT(7),
    SALE_ADD_DISABLE(8);

    private final int value;

    SaleType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static SaleType fromValue(int value) {
        for (SaleType itemType : SaleType.values()) {
            if (itemType.getValue() == value) {
                return itemType;
            }
        }
        // Unmatched codes, such as 9, return SALE_OK, whose label comes from the default branch of
        // getName.
        return SALE_OK;
    }

    /**
     * SALE_LIMIT_SELLOUT and SALE_ADD_DISABLE share the sold-out label.
     */
    public String getName() {
        switch (this) {
            case SALE_ADD:
                return "加入购物车";
            case SALE_ORDER:
                return "立即预订";
            case SALE_LIMIT:
                return "立即抢购";
            case SALE_REDUCE:
                return "买立减";
            case SALE_SELLOUT:
                return "售完补货中";
            case SALE_READY:
                return "即将开卖";
            case SALE_ORDER_END:
                return "预购结束";
            case SALE_LIMIT_SELLOUT:
                return "已抢购一空";
            case SALE_ADD_DISABLE:
                return "已抢购一空";
            // Only SALE_OK reaches this branch, since every other constant has its own case.
            default:
                return "确定";
        }
    }
}
